/*
 * Exits the game through Start.instance when the dialog it listens to is cancelled.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class ExitOnCancelListener
  implements DialogInterface.OnCancelListener
{
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    Start.instance.exitGame();
  }
}
