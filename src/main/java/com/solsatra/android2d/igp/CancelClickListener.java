/*
 * Dialog button handler that cancels the dialog it belongs to; the screenshot activity passed to
 * the constructor is not kept.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

/**
 * Cancels the dialog on click
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(IGPScreenshot s){
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
