package com.solsatra.android.GloftZOMW;

/**
 * Receives the tracking errors found while sending events (codes 989-999 from the events server,
 * 14xx from the connection), with the uuid of the package that was being sent.
 */
public interface ErrorReporter
{
    public void report(int code, String msg, String packageUuid);
}
