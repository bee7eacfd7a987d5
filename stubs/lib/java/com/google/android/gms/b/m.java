/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * tells whether a uid belongs to the services package.
 */
package com.google.android.gms.b;

import android.content.Context;

public final class m {
	public static boolean b(Context context, int uid) {
		if (context == null) {
			return false;
		}
		String[] packages = context.getPackageManager().getPackagesForUid(uid);
		if (packages != null) {
			for (String name : packages) {
				if ("com.google.android.gms".equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
}
