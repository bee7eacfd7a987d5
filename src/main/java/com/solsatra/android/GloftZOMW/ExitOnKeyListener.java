/*
 * Exits the game through Start.instance when the back key reaches the dialog it is attached to.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitOnKeyListener
  implements DialogInterface.OnKeyListener
{
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KeyEvent.KEYCODE_BACK. Returning false leaves every key unconsumed, the back
    // key included.
    if (paramInt == 4)
      Start.instance.exitGame();
    return false;
  }
}
