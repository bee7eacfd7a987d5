/*
 * Stand-in for a client-library type that no registry serves (see README, "Stand-ins"):
 * client options passed to b.b.s.
 */
package com.google.android.gms.c;

public class ay {
}
