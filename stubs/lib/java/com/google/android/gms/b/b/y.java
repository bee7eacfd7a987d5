/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * a callback of client v carrying one outcome value that k receives.
 */
package com.google.android.gms.b.b;

public abstract class y {
	final v client;
	Object outcome;

	protected y(v client, Object outcome) {
		this.client = client;
		this.outcome = outcome;
	}

	protected abstract void k(Object outcome);
}
