package com.solsatra.android.GloftZOMW;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DemoUnlockReceiver extends BroadcastReceiver {

    static {
        String[] countries = { "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "AX", "AW", "IO", "VG", "IC", "BQ", "KY", "EA", "CW", "DG", "FK", "GF", "PF", "GI", "GL", "GP", "GG", "IM", "JE", "MQ", "YT", "MS", "NC", "PN", "RE", "BL", "SH", "MF", "PM", "SX", "TC", "WF", "FO", "TF", "CP", "GS", "BM", "AI", "AU", "CC", "CX", "NF", "HM", "NZ", "CK", "NU", "TK", "AQ", "ATA" };
    }

    public static boolean isDemoBuild() {
        return false;
    }

    /**
     * The demo time is over (the alarm DemoUnlockUtils.scheduleDemoUnlock sets while the game is a
     * demo): the unlock activity's controller ends the demo and shows its end screen.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DemoEndTask task = new DemoEndTask();
        task.game = Start.smsModel;
        task.run();
    }
}
