/*
 * Dialog key listener that shows the stored message as a short toast on back and consumes the key
 * event.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

final class BackKeyToastListener implements DialogInterface.OnKeyListener {
	private GamePermission permission;
	private String message;

	BackKeyToastListener(GamePermission permission, String message) {
		this.permission = permission;
		this.message = message;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(permission.getApplicationContext(), this.message,
					Toast.LENGTH_SHORT).show();
		}
		// Returns true for every key, not just back, so the dialog never handles any key itself.
		return true;
	}
}
