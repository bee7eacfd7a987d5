/*
 * Dialog key listener that, on the back key (code 4 is KeyEvent.KEYCODE_BACK), cancels the dialog
 * and reports the cancel through the owning message task's callback.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyCancelListener implements DialogInterface.OnKeyListener
{
  private MessageDialogTask owner;
  
  BackKeyCancelListener(MessageDialogTask paramMessageDialogTask)
  {
    this.owner = paramMessageDialogTask;
  }
  
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == 4)
    {
      paramDialogInterface.cancel();
      this.owner.callback.onCancel();
    }
    // Returning false leaves the event unconsumed, so the dialog's own key handling still runs.
    return false;
  }
}
