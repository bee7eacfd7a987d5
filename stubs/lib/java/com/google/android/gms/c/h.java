/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * process-wide state of the library's own setup; this app never sets it up, so no uid is held.
 */
package com.google.android.gms.c;

public final class h {
	private static int uid = -1;

	public static boolean isInitialized() {
		return uid != -1;
	}

	public static int ri() {
		return uid;
	}
}
