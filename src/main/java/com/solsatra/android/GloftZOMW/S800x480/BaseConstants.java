/*
 * Republishes screen width as baseSize and screen height as baseStep.
 */
package com.solsatra.android.GloftZOMW.S800x480;

public interface BaseConstants
{
    public static final int baseSize = Constants.SCREEN_WIDTH;
    public static final int baseStep = Constants.SCREEN_HEIGHT;
}
