package com.solsatra.android.wrapper;

/**
 * The wrapper's scale tolerance: GameLauncher keeps the one it is given, LogicalViewport reads it.
 */
final class Core
{
  /** Scales closer than this stay apart; else the aspect ratio is kept. */
  static float scaleEpsilon;
  
  private Core() {}
}
