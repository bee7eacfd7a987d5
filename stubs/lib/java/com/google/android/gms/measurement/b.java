/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the measurement service component that measurement.a.v names; it offers no binding.
 */
package com.google.android.gms.measurement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class b extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
