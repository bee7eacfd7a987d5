/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the result record that u writes and reads as fields 1 to 8.
 */
package com.google.android.gms.b.b;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

public final class a_2 {
	final int version;
	final int GV;
	final int GW;
	final String GX;
	final IBinder GY;
	final com.google.android.gms.b.a.i[] GZ;
	final Bundle Ha;
	final Account Hb;

	a_2(int version, int resultCode, int sequence, String packageName, IBinder binder,
			com.google.android.gms.b.a.i[] infos, Bundle extras, Account account) {
		this.version = version;
		this.GV = resultCode;
		this.GW = sequence;
		this.GX = packageName;
		this.GY = binder;
		this.GZ = infos;
		this.Ha = extras;
		this.Hb = account;
	}
}
