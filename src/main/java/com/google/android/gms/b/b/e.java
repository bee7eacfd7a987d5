/*
 * Holds one constant flag, Hi, fixed at false at compile time.
 */
package com.google.android.gms.b.b;

public final class e {
	public static final boolean Hi = false;
}
