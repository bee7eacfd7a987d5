/*
 * Activity shown while an SMS is sent. It reads the server number and text from the
 * SMS_SERVER_NUMBER and SMS_TEXT extras, shows the sending layout and hands itself to SmsSendTask
 * on a new thread. A SmsCountdownTimer of timeoutMs, ticking every intervalMs, runs only while the
 * window has focus. The timer is kept in a static field so cancelTimer can stop it from elsewhere
 * in the package.
 */
package com.solsatra.android.GloftZOMW;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Window;
import com.solsatra.android.wrapper.LowProfileHelper;

public class SMSSender extends Activity
{
    /**
     * 40000 ms timeout at 1000 ms ticks gives 40 ticks.
     */
    int timeoutMs = 40000;
    int intervalMs = 1000;
    String smsText;
    String serverNumber;
    Activity activity;
    private static CountDownTimer countDownTimer;

    static void cancelTimer()
    {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = this;

        Resources res = getResources();

        Drawable bg = null;

        // A drawable set in UnlockController takes priority over the bundled background.
        if(UnlockController.backgroundDrawable == null)
        {
            bg = res.getDrawable(R.drawable.background_sms);
            getWindow().setBackgroundDrawable(bg);
        }
        else
            getWindow().setBackgroundDrawable(UnlockController.backgroundDrawable);

        setContentView(R.layout.layout_sms_sending);

        serverNumber = activity.getIntent().getStringExtra("SMS_SERVER_NUMBER");
        smsText = activity.getIntent().getStringExtra("SMS_TEXT");
        AppLog.debug("***** m_strSMSServerNumber: " + serverNumber);
        AppLog.debug("***** m_strSMSContent: " + smsText);

        // The extras are read before the thread starts, so SmsSendTask sees both fields set.
        Thread t = new Thread(new SmsSendTask(this));
        t.start();
    }

    @Override
    public void onDestroy()
    {
        AppLog.debug("SMSSender: ***** onDestroy() ***** ");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        AppLog.debug("***** onKeyDown(), keyCode: " + keyCode + ", event: " + event);

        // With no window every key returns false.
        boolean retValue = false;

        Window window = getWindow();
        if(window != null)
        {
            // consume every key except Home and Back
            if(keyCode == KeyEvent.KEYCODE_HOME)
                retValue = false;
            else if(keyCode == KeyEvent.KEYCODE_BACK)
                retValue = false;
            else
                retValue = true;
        }

        return retValue;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        AppLog.debug("SMSSender: ***** onWindowFocusChanged() ***** hasFocus: " + hasFocus);

        // Low profile is reapplied on every focus change, gained or lost.
        LowProfileHelper.enableLowProfile(this);

        if (hasFocus)
        {
            // Losing focus cancels the timer, and each focus gain starts a new full-length one. If
            // timeoutMs is below intervalMs the activity finishes at once with result 2; a timeout
            // of 0 or less starts nothing.
            if (timeoutMs > 0)
                if (timeoutMs < intervalMs)
                {
                    activity.setResult(2);
                    finish();
                } else
                    (countDownTimer = new SmsCountdownTimer(this, timeoutMs, intervalMs)).start();
        } else
        {
            cancelTimer();
        }
    }
}
