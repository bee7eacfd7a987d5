package com.solsatra.android.GloftZOMW.S800x480;

/**
 * The sound release LevelScreen makes before it shows the player marker. Sounds stay in
 * SpriteEngine's table once their pack is loaded, so releasing one frees its channel.
 */
final class SoundManager
{
    static void releaseSound(int sound, int channel)
    {
        DrawUtil.stopSound(sound);
    }
}
