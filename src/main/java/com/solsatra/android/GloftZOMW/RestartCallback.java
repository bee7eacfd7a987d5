/*
 * Update-dialog callback: confirming always calls d.Tt.uo(), while cancelling calls it only when
 * the stored update status is 2, 3 or 5.
 */
package com.solsatra.android.GloftZOMW;

import javax.microedition.midlet.d;

public class RestartCallback
    implements UpdateCallback
{

    @Override
    public final void onConfirm()
    {
        d.Tt.uo();
    }

    @Override
    public final void onCancel()
    {
        if(UpdateChecker.getStatus() == 2 || UpdateChecker.getStatus() == 3 || UpdateChecker.getStatus() == 5)
            d.Tt.uo();
    }

    RestartCallback(UpdateTask updatetask)
    {
    }
}
