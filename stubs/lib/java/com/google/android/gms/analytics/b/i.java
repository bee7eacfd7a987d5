/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the library's warning log.
 */
package com.google.android.gms.analytics.b;

import android.util.Log;

public final class i {
	public static void d(String message, Object value) {
		Log.w("GAv4", message + ": " + value);
	}
}
