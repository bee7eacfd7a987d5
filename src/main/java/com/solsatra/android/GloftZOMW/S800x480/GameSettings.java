/*
 * Holds global game options as public static fields with starting values: on/off switches for
 * audio, vibration, visual effects, aids, cheats, logging and networking, plus numeric limits for
 * frames, difficulty, speed, sprites, timeout, score and memory. The class has no methods, so code
 * in the package reads and changes these values directly.
 */
package com.solsatra.android.GloftZOMW.S800x480;

final class GameSettings
{
  public static boolean enableMusic = true;
  public static int maxFrames = 25;
  public static boolean enableCache = true;
  public static boolean enableVibration = true;
  public static boolean enableSound = true;
  public static int difficulty = 2;
  public static int speedLevel = 1;
  public static int maxSprites = 20;
  public static int timeoutMs = 30000;
  public static boolean enableShadows = true;
  public static boolean enableLights = true;
  public static boolean enableFog = true;
  public static boolean enableSubtitles = true;
  public static int scoreLimit = 900;
  public static boolean enableHints = true;
  public static boolean enableAutoAim = true;
  public static boolean enableReplay = true;
  public static boolean enableBlood = true;
  public static boolean enableCheats = true;
  public static int memoryLimit = 10000;
  public static boolean enableLog = true;
  public static boolean enableNetwork = true;
}
