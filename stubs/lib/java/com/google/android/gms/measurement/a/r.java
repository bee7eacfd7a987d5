/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the connection handle of the service client l (ND).
 */
package com.google.android.gms.measurement.a;

final class r {
	final l ND;

	r(l owner) {
		this.ND = owner;
	}
}
