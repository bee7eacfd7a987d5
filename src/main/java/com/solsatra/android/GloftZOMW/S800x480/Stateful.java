package com.solsatra.android.GloftZOMW.S800x480;

/**
 * altSize and altStep repeat baseSize and baseStep under other names; all four come from
 * Constants.
 */
public interface Stateful
{
    public static final int baseSize = Constants.baseSize;
    public static final int baseStep = Constants.baseStep;
    public static final int altSize = Constants.baseSize;
    public static final int altStep = Constants.baseStep;
    
    void onEvent(final boolean p0, final int p1, final int p2);
    
    void onStart();
    
    void onPause();
    
    void onResume();
}
