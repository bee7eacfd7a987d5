/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * a connection result, a status code with an optional resolution intent.
 */
package com.google.android.gms.b;

import android.app.PendingIntent;

public final class a_2 {
	public final int statusCode;
	public final PendingIntent resolution;

	public a_2(int statusCode, PendingIntent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}
}
