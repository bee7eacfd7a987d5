/*
 * Holds one public mutable set, Hv, which s adds into its Ht.
 */
package com.google.android.gms.b.b;

import java.util.Set;

public final class t {
	public Set Hv;
}
