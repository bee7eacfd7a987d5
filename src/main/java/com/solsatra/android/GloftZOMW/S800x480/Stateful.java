/*
 * Declares start, pause and resume hooks plus setMode, which takes a flag and two ints. baseSize
 * and altSize both hold screen width; baseStep and altStep both hold height.
 */
package com.solsatra.android.GloftZOMW.S800x480;

public interface Stateful
{
    public static final int baseSize = Constants.SCREEN_WIDTH;
    public static final int baseStep = Constants.SCREEN_HEIGHT;
    public static final int altSize = Constants.SCREEN_WIDTH;
    public static final int altStep = Constants.SCREEN_HEIGHT;
    
    void setMode(final boolean p0, final int p1, final int p2);
    
    void onStart();
    
    void onPause();
    
    void onResume();
}
