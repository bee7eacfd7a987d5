package com.solsatra.android.GloftZOMW.S800x480;

/**
 * A popup made by GameScene2.createPopup; offsetY is the popup's vertical offset (10-bit fixed
 * point), set by GameScene2's constructor.
 */
final class PopupScene
{
    static int offsetY;

    /** Set once the popup has run its course (finish) or was closed (dispose). */
    private boolean done;

    boolean isComplete()
    {
        return done;
    }

    boolean isDone()
    {
        return done;
    }

    void finish()
    {
        done = true;
    }

    void dispose()
    {
        done = true;
    }
}
