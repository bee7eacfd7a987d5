/*
 * Runnable that hides the bars again for the listener's activity: low profile before KitKat,
 * immersive flags from KitKat on.
 */
package com.solsatra.android.wrapper;

import android.os.Build;
import android.view.View;

final class SystemUiRestoreRunnable implements Runnable {
	private SystemUiVisibilityListener owner;
	
	SystemUiRestoreRunnable(SystemUiVisibilityListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			// The visible-then-low-profile order matches LowProfileHelper.enableLowProfile.
			this.owner.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			
			this.owner.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else {
			LowProfileHelper.setImmersive(this.owner.activity);
		}
	}
}
