/*
 * Copies screen width and height plus GameStats tileSize (32) and frameStep (5) when first
 * initialized.
 */
package com.solsatra.android.GloftZOMW.S800x480;

public interface ExtendedConstants
{
    public static final int baseSize = Constants.SCREEN_WIDTH;
    public static final int baseStep = Constants.SCREEN_HEIGHT;
    public static final int tileSize = GameStats.tileSize;
    public static final int frameStep = GameStats.frameStep;
}
