package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for runner zombie, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Runner
{
    static int knockbackY;
    static int speed;
    static int attackRange;
    static int sightRange;
    static int jumpSpeed;
    static int chaseRange;
    static int stepSize;
    static int hitRange;
    static int dashRange;
    static int dashSpeed;
    static int fleeRange;
    static int turnStep;
    static int pushDistance;
    static int loseRange;
    static int roamRange;
}
