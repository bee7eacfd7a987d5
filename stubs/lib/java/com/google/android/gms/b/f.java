/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the library's version number.
 */
package com.google.android.gms.b;

public final class f {
	public static final int Jb = 1000000;
}
