/*
 * Ignores every broadcast it receives: both the constructor and onReceive are empty.
 */
package com.solsatra.android.GloftZOMW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {

    public ShutdownReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
