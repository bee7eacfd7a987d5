/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the local base of aj implementations (c).
 */
package com.google.android.gms.b.b;

public abstract class ak implements aj {
}
