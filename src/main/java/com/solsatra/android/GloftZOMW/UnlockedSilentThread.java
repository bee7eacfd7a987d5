/*
 * Thread that stores the game-unlocked preference, then shows the silent-unlock layout, and then
 * records payment tracking.
 */
package com.solsatra.android.GloftZOMW;

final class UnlockedSilentThread extends Thread
{
    UnlockedSilentThread(UnlockController paramUnlockController)
    {
    }

    public final void run()
    {
        AppLog.savePreference("PREFERENCES_GAME_UNLOCKED", Boolean.valueOf(true));
        Start.instance.showLayout(R.layout.layout_unlocked_silent);
        TrackingEvents.trackPaymentInfo();
    }
}
