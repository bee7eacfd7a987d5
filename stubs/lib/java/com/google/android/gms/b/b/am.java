/*
 * Stand-in for a client-library type that no registry serves (see README, "Stand-ins"):
 * the caller handle passed first to every callback of ap.
 */
package com.google.android.gms.b.b;

public interface am {
}
