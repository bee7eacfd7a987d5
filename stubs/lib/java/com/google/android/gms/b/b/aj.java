/*
 * Stand-in for a client-library type that no registry serves (see README, "Stand-ins"):
 * a remote source of the account that c reads.
 */
package com.google.android.gms.b.b;

import android.accounts.Account;
import android.os.RemoteException;

public interface aj {
	Account qP() throws RemoteException;
}
