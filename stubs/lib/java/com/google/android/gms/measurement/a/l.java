/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the client of the measurement service; access$100 reports the service as gone.
 */
package com.google.android.gms.measurement.a;

import android.content.ComponentName;

import com.google.android.gms.measurement.service.bx;
import com.google.android.gms.measurement.service.ck;

public class l extends ck {
	ComponentName connected;

	l(bx hub) {
		super(hub);
	}

	private void a(ComponentName name) {
		connected = null;
		sz().OW.m("Disconnected from service", name);
	}

	static void access$100(l owner, ComponentName name) {
		owner.a(name);
	}
}
