package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Screen tuning of the menus: the version ticker moves (tickerSpeed + 2) pixels per step.
 */
final class ScreenMetrics
{
    static int tickerSpeed = 1;
}
