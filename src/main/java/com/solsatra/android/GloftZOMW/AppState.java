/*
 * Holds one shared static string, label, which the static block sets to empty.
 */
package com.solsatra.android.GloftZOMW;

public final class AppState
{
  public static String label;

  static
  {
    label = "";
  }
}
