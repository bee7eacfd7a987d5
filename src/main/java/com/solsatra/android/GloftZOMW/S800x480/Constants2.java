package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Screen positions (pixels, 800x480) of the options screen's two lower buttons (widgets 619 and
 * 620): side by side when the new-game and load buttons are hidden, one above the other otherwise.
 */
final class Constants2
{
    static int firstX = 400;
    static int firstY = 330;
    static int secondX = 400;
    static int secondY = 400;
    static int altFirstX = 280;
    static int altFirstY = 400;
    static int altSecondX = 520;
    static int altSecondY = 400;
}
