/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the base of components served by the hub bx.
 */
package com.google.android.gms.measurement.service;

import android.content.Context;

public abstract class ck {
	private final bx hub;

	protected ck(bx hub) {
		this.hub = hub;
	}

	public Context getContext() {
		return hub.mContext;
	}

	public bx.Tasks sy() {
		return hub.sy();
	}

	public bx.Monitor sz() {
		return hub.sz();
	}

	public bx.Settings sw() {
		return hub.sw();
	}
}
