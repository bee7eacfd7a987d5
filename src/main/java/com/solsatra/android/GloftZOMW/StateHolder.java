/*
 * Shared static state: currentState starts at -1 and stateFlag starts false.
 */
package com.solsatra.android.GloftZOMW;

public final class StateHolder
{
    public static int currentState;
    public static boolean stateFlag;

    static {
        StateHolder.currentState = -1;
        StateHolder.stateFlag = false;
    }
}
