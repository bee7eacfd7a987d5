/*
 * When a dialog is dismissed, sets UpdateDialog's static dialogShown flag to true. The
 * UpdateDialogTask passed to the constructor is not kept.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class DismissFlagListener
  implements DialogInterface.OnDismissListener
{
  DismissFlagListener(UpdateDialogTask paramUpdateDialogTask)
  {
  }

  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    UpdateDialog.dialogShown = true;
  }
}
