/*
 * Button listener whose click calls the activity's exitGame; the dialog and button index are not
 * used.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;

final class RetryClickListener
  implements DialogInterface.OnClickListener
{
  private Start activity;
  
  RetryClickListener(Start paramStart)
  {
    this.activity = paramStart;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.exitGame();
  }
}
