/*
 * Back-key listener for Start's exit dialog. While Start has window focus and no key is handled
 * yet, a back event is only recorded as handled. Later back presses either clear a pending exit
 * request or close the dialog and clear UnlockController's shown flag.
 */
package com.solsatra.android.GloftZOMW;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 实现Onkey接口
final class BackKeyListener2 implements DialogInterface.OnKeyListener
{
    BackKeyListener2(Start paramStart) {}

    public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
    {
            if ((paramInt == 4) && (!Start.keyHandled) && (Start.hasWindowFocus))
                Start.setKeyHandled(true);
            else if (paramInt == 4 && paramKeyEvent.getRepeatCount() == 0)
            {
                if (UnlockController.backExitRequested)
                    UnlockController.backExitRequested = false;
                else
                {
                    UnlockController.exitDialogShown = false;
                    paramDialogInterface.cancel();
                }
            }
            return false;
    }
}
