/*
 * Runnable that drops the keep-screen-on window flag and resets the shared static keepScreenOn
 * marker.
 */
package javax.microedition.midlet;

import android.view.WindowManager;

final class ClearScreenOnTask implements Runnable {
	private MidletActivity midlet;

	ClearScreenOnTask(MidletActivity gameletmidletactivity) {
		midlet = gameletmidletactivity;
	}

	@Override
	public final void run() {
		if (MidletActivity.keepScreenOn) {
			// A value of 0 under that mask clears only that flag.
			midlet.getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			MidletActivity.keepScreenOn = false;
		}
	}
}
