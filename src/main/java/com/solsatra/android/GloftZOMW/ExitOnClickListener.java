/*
 * Exits the game through Start.instance when any button of the dialog it is attached to is
 * clicked.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class ExitOnClickListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Start.instance.exitGame();
  }
}
