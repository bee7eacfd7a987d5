/*
 * Watches one activity's system UI visibility and, when the bars become fully visible, schedules a
 * SystemUiRestoreRunnable.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

final class SystemUiVisibilityListener implements
		View.OnSystemUiVisibilityChangeListener {
	final Activity activity;

	SystemUiVisibilityListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		// Visibility 0 means no hide or dim flag is set. Each such change posts a new restore
		// after 1000 ms on the calling thread's Looper.
		if (visibility == 0) {
			final Handler handler = new Handler();
			final SystemUiRestoreRunnable runnable = new SystemUiRestoreRunnable(this);

			handler.postDelayed(runnable, (long) 1000);
		}
	}
}
