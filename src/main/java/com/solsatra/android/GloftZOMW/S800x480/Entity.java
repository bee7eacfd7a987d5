package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Common type of the scene's parts (worlds, nodes, camera, engine, path finder); callers cast
 * to the declaring class for its members.
 */
public interface Entity {
}
