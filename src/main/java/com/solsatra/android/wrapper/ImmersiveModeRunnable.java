/*
 * Runnable that reapplies the immersive system UI flags to one activity through
 * LowProfileHelper.setImmersive.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;

final class ImmersiveModeRunnable implements Runnable {
	private Activity activity;

	ImmersiveModeRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LowProfileHelper.setImmersive(this.activity);
	}
}
