/*
 * Stand-in for a client-library type that no registry serves (see README, "Stand-ins"):
 * a binding handed to measurement.service.ao.
 */
package com.google.android.gms.c;

public class ao {
}
