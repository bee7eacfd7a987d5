/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the error thrown when a field-tagged parcel is malformed.
 */
package com.google.android.gms.b.b.a;

import android.os.Parcel;

public class b extends RuntimeException {
	public b(String message, Parcel parcel) {
		super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
	}
}
