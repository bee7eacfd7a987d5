/*
 * Hides or dims the system bars according to API level. On KitKat and later it uses sticky
 * immersive flags. From Ice Cream Sandwich up to KitKat it uses low profile. In both cases it
 * installs a SystemUiVisibilityListener, which restores the hidden state after the bars come back.
 * Nothing is done on devices that have a permanent menu key.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class LowProfileHelper {
	/**
	 * Below KitKat this does nothing. LAYOUT_STABLE and the LAYOUT_ flags lay content out as if
	 * the bars were hidden, so the layout does not shift when they appear.
	 */
	static void setImmersive(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			View w = activity.getWindow().getDecorView();
			w.setSystemUiVisibility(flags);
		}
	}
	
	/**
	 * Volume keys can bring the bars back, so pressing them reapplies low profile.
	 */
	public static void handleVolumeKey(Activity activity, int keyCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey()) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					enableLowProfile(activity);
				}
			}
		}
	}
	
	public static void enableLowProfile(Activity activity) { 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey()) {
				// Before KitKat the flags are reset to visible, then low profile is set.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					
					registerLowProfileListener(activity);
				} else {
					setImmersive(activity);
					
					registerLowProfileListener(activity);
					
					// new Handler() binds to the calling thread's Looper, so this must run on a
					// thread that has one. The flags are applied again 1000 ms later.
					final Handler handler = new Handler();
					final ImmersiveModeRunnable runnable = new ImmersiveModeRunnable(activity);
			
					handler.postDelayed(runnable, 1000);
				}
			}
		}
	}

	private static void registerLowProfileListener(Activity activity) {
		// Each activity instance gets a listener of its own, and none is kept here, so a destroyed
		// activity is not retained.
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(activity));
	}
	
	@SuppressWarnings("deprecation")
	public static void disableLowProfile(Activity activity) { 
		// Does nothing above API 20, so Lollipop and later keep whatever flags were set.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
			return;
		
		boolean lacksMenuKey = false;
		
		// Devices older than Ice Cream Sandwich are treated as having no menu key.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			lacksMenuKey = true;
		else {
			if (!ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey())
				lacksMenuKey = true;
		}
		if (lacksMenuKey) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try { 
					// The listener is removed first so it cannot schedule another restore after
					// the bars are shown. Any exception is ignored.
					activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				} catch (Exception e) {
				}
			}
		}
	}
}
