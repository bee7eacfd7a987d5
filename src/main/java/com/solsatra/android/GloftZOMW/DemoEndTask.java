/*
 * Runnable that logs and marks the demo as ended through game.setDemoEnded2(). The game field must
 * be assigned before run(); demoEnded starts false and is not changed here.
 */
package com.solsatra.android.GloftZOMW;

public final class DemoEndTask implements Runnable
{
    UnlockController game;
    boolean demoEnded;

    public DemoEndTask() {
        this.demoEnded = false;
    }

    @Override
    public final void run() {
        AppLog.log(" End ads time ");
        AppLog.log(" Set Demo End");
        this.game.setDemoEnded2();
    }
}
