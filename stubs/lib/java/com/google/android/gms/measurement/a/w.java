/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * a connection that x and z close: sD() at once, access$000 when its idle time is up.
 */
package com.google.android.gms.measurement.a;

import com.google.android.gms.measurement.service.bx;
import com.google.android.gms.measurement.service.ck;

public class w extends ck {
	boolean connected;

	w(bx hub) {
		super(hub);
	}

	final void sD() {
		connected = false;
	}

	private void a() {
		if (connected) {
			sz().OW.cv("Inactivity, disconnecting from the service");
			sD();
		}
	}

	static void access$000(w owner) {
		owner.a();
	}
}
