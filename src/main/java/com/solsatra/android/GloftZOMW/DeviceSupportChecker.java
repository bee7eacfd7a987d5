/*
 * Checks whether the running device's manufacturer and model appear as a pair in the
 * comma-separated supported lists held on Start.instance. The two lists are read position by
 * position, so the nth model belongs to the nth manufacturer. When no pair matches, it shows a
 * dialog that cannot be cancelled and names the supported models. Its OK button, the back key and
 * a cancel each exit the game through the Exit listeners.
 */
package com.solsatra.android.GloftZOMW;

import android.app.AlertDialog;
import android.os.Build;

public final class DeviceSupportChecker
{
  private static String supportedModels = "";
  private static String supportedManufacturers = "";

  public static boolean isDeviceSupported()
  {
    supportedModels = Start.instance.supportedModel;
    supportedManufacturers = Start.instance.supportedManufacturer;
    String[] arrayOfSupportedModel = supportedModels.split(",");
    String[] arrayOfSupportedManufacturers = supportedManufacturers.split(",");
    String str2 = Build.MANUFACTURER;
    String str3 = Build.MODEL;
    AppLog.logDebug("------------- Build.MANUFACTURER: " + str2 + " -----------------");
    AppLog.logDebug("------------- Build.MODEL: " + str3 + " -----------------");
    AppLog.logDebug("------------- supportedManufactures: " + supportedManufacturers + " -----------------");
    AppLog.logDebug("------------- supportedModels: " + supportedModels + " -----------------");
    // Only as many pairs as the shorter list holds are compared. With models "A,B,C" and
    // manufacturers "X,Y", only A/X and B/Y are checked.
    int i = arrayOfSupportedModel.length;
    if (arrayOfSupportedManufacturers.length < i)
      i = arrayOfSupportedManufacturers.length;
    // model and manufacturer lists are matched entry by entry
    boolean bool = false;
    for (int j = 0; j < i; j++)
    {
      String str4 = arrayOfSupportedModel[j];
      String str5 = arrayOfSupportedManufacturers[j];
      // List entries are trimmed, but they are compared case-sensitively with the untrimmed Build
      // values.
      if (str4.trim().equals(str3) && str5.trim().equals(str2))
      {
        bool = true;
        break;
      }
    }
    if (!bool)
    {
      // The (DEVICE_NAMES) placeholder is replaced by the raw model list, with its commas and
      // spaces as stored.
      String str1 = Start.instance.getResources().getString(R.string.HEP_DEVICE_INVALID).replace("(DEVICE_NAMES)", supportedModels);
      new AlertDialog.Builder(Start.instance).setMessage(str1).setOnKeyListener(new ExitOnKeyListener()).setCancelable(false).setOnCancelListener(new ExitOnCancelListener()).setNeutralButton(Start.instance.getResources().getString(R.string.COMMAND_OK), new ExitOnClickListener()).create().show();
    }
    return bool;
  }
}
