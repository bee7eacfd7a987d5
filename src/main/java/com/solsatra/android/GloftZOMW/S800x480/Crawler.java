package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Tuning values for crawler zombie, in 10-bit fixed point, set once by GameScene2's constructor.
 */
final class Crawler
{
    static int speed;
    static int knockbackY;
    static int sightRange;
    static int jumpVelocity;
    static int stepSize;
    static int hitRange;
    static int jumpDistance;
    static int jumpHeight;
    static int jumpSpan;
    static int gravity;
}
