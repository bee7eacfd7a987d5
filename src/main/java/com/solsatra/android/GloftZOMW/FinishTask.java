/*
 * Runnable that finishes the Start activity when run.
 */
package com.solsatra.android.GloftZOMW;

final class FinishTask implements Runnable
{
    @Override
    public final void run() {
        Start.instance.finish();
    }
}
