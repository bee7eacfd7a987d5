/*
 * Same steps as DeclineClickListener: clears isSmsDemo, then has the activity send the unlock SMS.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class DeclineDialogListener
  implements DialogInterface.OnClickListener
{
  private Start activity;
  
  DeclineDialogListener(Start paramStart)
  {
    this.activity = paramStart;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Start.isSmsDemo = false;
    this.activity.sendUnlockSms();
  }
}
