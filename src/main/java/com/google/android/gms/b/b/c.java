/*
 * The static a calls qP on an aj with the binder calling identity cleared, and restores it in
 * finally. It returns null for a null aj or on a RemoteException.
 */
package com.google.android.gms.b.b;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;

public final class c extends ak {
	private int Hh;

	public static Account a(aj param) {
		if (param != null) {
			long id = Binder.clearCallingIdentity();
			Account param2;
			try {
				param2 = param.qP();
			} catch (RemoteException e) {
				param2 = null;
				return param2;
			} finally {
				Binder.restoreCallingIdentity(id);
			}
			return param2;
		}
		return null;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof c)) {
			return false;
		} else {
			// No account is held by either instance, so they compare equal.
			return true;
		}
	}

	@Override
	public final Account qP() {
		int uid = Binder.getCallingUid();
		// Hh caches the last uid that passed m.b, so repeat calls from that uid skip the check. A
		// failing uid throws before it is cached.
		if (uid != this.Hh) {
			if (!com.google.android.gms.b.m.b(null, uid)) {
				throw new SecurityException("Caller is not GooglePlayServices");
			}

			this.Hh = uid;
		}
		return null;
	}
}
