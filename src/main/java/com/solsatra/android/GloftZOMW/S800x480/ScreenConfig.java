package com.solsatra.android.GloftZOMW.S800x480;

/** The screen configuration this build is made for. */
public final class ScreenConfig
{
  public static String getConfig()
  {
    return DrawUtil.screenWidth + "x" + DrawUtil.screenHeight;
  }
}
