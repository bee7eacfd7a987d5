package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Holds the overlay that draws unit markers and health bars over the level.
 */
final class Session
{
    static Player player = new Player();
}
