/*
 * Runnable that shows the stored message as a short toast.
 */
package javax.microedition.midlet;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
	private MidletActivity midlet;
	private String message;

	ShowToastTask(MidletActivity gameletmidletactivity, String s) {
		midlet = gameletmidletactivity;
		message = s;
	}

	@Override
	public final void run() {
		// Cancels the previous toast, held in a shared static field, so a new message replaces it
		// instead of waiting behind it.
		if (MidletActivity.lastToast != null) {
			MidletActivity.lastToast.cancel();
		}
		MidletActivity.lastToast = Toast.makeText(
				midlet.getApplicationContext(), message, Toast.LENGTH_SHORT);
		MidletActivity.lastToast.show();
	}
}
