/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * a component set up once by pa(); its getters call pP() to check that it was.
 */
package com.google.android.gms.measurement.service;

public abstract class cl extends ck {
	private boolean initialized;

	protected cl(bx hub) {
		super(hub);
	}

	protected abstract void pa();

	public final void initialize() {
		pa();
		initialized = true;
	}

	protected final void pP() {
		if (!initialized) {
			throw new IllegalStateException("Not initialized");
		}
	}
}
