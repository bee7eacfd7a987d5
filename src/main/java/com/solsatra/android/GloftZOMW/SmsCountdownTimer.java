/*
 * Timeout for SMSSender. Each tick logs the remaining time and lowers sender.timeoutMs by
 * sender.intervalMs. On finish, the sender's activity gets result 2, the same value
 * SmsSentReceiver uses for a failed send, and then the sender finishes.
 */
package com.solsatra.android.GloftZOMW;

import android.os.CountDownTimer;

final class SmsCountdownTimer extends CountDownTimer
{
    private SMSSender sender;

    SmsCountdownTimer(final SMSSender sender, final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.sender = sender;
    }

    @Override
    public final void onFinish() {
        this.sender.activity.setResult(2);
        this.sender.finish();
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        AppLog.log("SMS - millisUntilFinished: " + millisUntilFinished);
        this.sender.timeoutMs = this.sender.timeoutMs - this.sender.intervalMs;
    }
}
