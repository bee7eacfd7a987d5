package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Online settings read by the update check.
 */
final class GL_Class
{
  // True when online features may only run over Wi-Fi.
  static boolean is_RequiredWifi = false;
}
