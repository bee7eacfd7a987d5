/*
 * Runnable that sets the keep-screen-on window flag once and records it in the static keepScreenOn
 * marker it shares with ClearScreenOnTask.
 */
package javax.microedition.midlet;

import android.view.WindowManager;

final class KeepScreenOnTask implements Runnable {
	private MidletActivity midlet;

	KeepScreenOnTask(MidletActivity gameletmidletactivity) {
		midlet = gameletmidletactivity;
	}

	@Override
	public final void run() {
		// Skips repeat requests while the flag is already on.
		if (!MidletActivity.keepScreenOn) {
			midlet.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			MidletActivity.keepScreenOn = true;
		}
	}
}
