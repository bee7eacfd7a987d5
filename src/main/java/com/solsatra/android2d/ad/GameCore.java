package com.solsatra.android2d.ad;

import com.solsatra.android.GloftZOMW.DemoUnlockUtils;

public final class GameCore extends DemoUnlockUtils
{
    /** The age the player gave; 0 until asked. */
    public static int getUserAge()
    {
        return getShareAge();
    }

    /** Clears the age and opens the age question (the unlock activity's age screen). */
    public static void askUserAge()
    {
        launchActivity();
    }

    /** 0 full game, 1 demo, 2 demo with the unlock SMS sent. */
    public static int getStatus()
    {
        return getDemoState();
    }
}
