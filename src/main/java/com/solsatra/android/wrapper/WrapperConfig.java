/*
 * Plain static fields with no logic, so readers see whatever was last written. GameWrapper builds
 * the client id from gameCode and platformCode and overwrites languageCode in setLanguage. A field
 * read before it is filled is still null, false or 0.
 */
package com.solsatra.android.wrapper;

/**
 * The wrapper's settings, filled in by StartGame before the game starts.
 */
public final class WrapperConfig
{
  public static String screenOrientation;
  public static String platformCode;
  public static String gameCode;
  public static String languageCode;
  public static String countryCode;
  public static boolean singleAxisAutoAlign;
  public static boolean multipleAxisAutoAlign;
  public static boolean showFps;
  public static boolean useDebug;
  public static boolean useVirtualKeypad;
  public static boolean useTrackball;
  public static boolean useTouchScreen;
  public static boolean lockRotation;
  public static boolean useSensorLandscape;
  public static boolean demoMode;
  public static boolean trialMode;
  public static boolean useBilling;
  public static boolean useSolsatraLive;
  public static boolean useAds;
  public static boolean useSoftKeys;
  public static boolean kitKatOrLater;
  public static boolean useNativeLanguage;
  public static int touchMode;
  public static int textEncoding;
  
  /**
   * The private constructor keeps the class from being instantiated, since its settings live only
   * in static fields.
   */
  private WrapperConfig() {}
}
