package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for survivor NPC, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Survivor
{
    static int followRange;
    static int safeRange;
    static int stepSize;
    static int runSpeed;
    static int helpRange;
    static int rescueRange;
    static int talkRange;
    static int loseRange;
    static int panicRange;
}
