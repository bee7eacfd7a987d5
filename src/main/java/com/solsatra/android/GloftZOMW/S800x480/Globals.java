package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Shared state LevelScreen reads: the overlay that draws HUD markers and label widths, and the
 * debug switch (off in this build).
 */
final class Globals
{
    static final Player hud = Session.player;
    static boolean debugEnabled;
}
