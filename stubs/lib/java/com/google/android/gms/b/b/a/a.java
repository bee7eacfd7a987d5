/*
 * Stand-in for a client-library type that no registry serves (see README, "Stand-ins"):
 * the parcelable marker that b implements.
 */
package com.google.android.gms.b.b.a;

import android.os.Parcelable;

public interface a extends Parcelable {
}
