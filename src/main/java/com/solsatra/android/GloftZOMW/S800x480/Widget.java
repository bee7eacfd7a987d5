package com.solsatra.android.GloftZOMW.S800x480;

/**
 * What a PathFollower moves: a host with a 3-D position (x, height y, depth z) in a world whose
 * frame time paces the move.
 */
public interface Widget
{
    World getWorld();

    int getPosX();

    int getPosY();

    int getPosZ();

    void setPosition(int x, int y, int z);

    void onMoveStarted();
}
