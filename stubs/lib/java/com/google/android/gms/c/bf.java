/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the base of message classes that android.support.v4.content.a prints from their public fields.
 */
package com.google.android.gms.c;

public abstract class bf {
}
