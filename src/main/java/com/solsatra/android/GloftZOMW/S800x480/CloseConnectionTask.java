package com.solsatra.android.GloftZOMW.S800x480;

import java.util.TimerTask;

// Closes the pending PaySMS connection when the purchase has not finished in time.
final class CloseConnectionTask extends TimerTask {
    public CloseConnectionTask() {
    }

    @Override
    public final void run() {
        // Does nothing once the purchase has already finished, so a late timer cannot close a
        // connection that completed normally.
        if(!PlatformUtil.paySmsDone) {
            try {
                // Set before close() so the timeout stays recorded even when closing throws.
                PlatformUtil.paySmsTimedOut = true;
                PlatformUtil.paySmsConnection.close();
                PlatformUtil.endPaySms();
            }
            catch(Exception e) {
                // The message is built but never output.
                (new StringBuffer("PaySMS.buy: Failed to close connection in timer. Exception: ")).append(e.toString());
                // Runs on failure as well, so the PaySMS flow always ends once the timer fires
                // without completion.
                PlatformUtil.endPaySms();
            }

        }
    }
}
