/*
 * Dialog button listener that asks GamePermission for the stored permission names.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;

final class PermissionRequestListener implements android.content.DialogInterface.OnClickListener {
	private GamePermission permission;
	private String[] permissions;
	
	PermissionRequestListener(GamePermission permission, String[] permissions) {
		this.permission = permission;
		this.permissions = permissions;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Always passes request code 0, so any result handling sees this request under that code.
		permission.requestPermissions(this.permissions, 0);
	}
}
