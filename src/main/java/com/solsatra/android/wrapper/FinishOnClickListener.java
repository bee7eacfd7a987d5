/*
 * Dialog button listener that sets the GamePermission result to RESULT_OK and then finishes it.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	private GamePermission permission;

	FinishOnClickListener(GamePermission permission) {
		this.permission = permission;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The result is set before finish() so it is in place when the finish happens.
		permission.setResult(Activity.RESULT_OK);
		permission.finish();
	}
}
