/*
 * Declares a binder interface: it extends IInterface, and every method declares RemoteException.
 * Every method except the no-argument ra takes an am first. All but two then take an int. The
 * shortest overload of a stops there; the others add a String, and some go on to more strings, a
 * String array, an IBinder or a Bundle. The two remaining overloads of a take a parcelable object
 * instead of the int. That object is an a_2 or a b, and its parcel layout is set by u or d.
 */
package com.google.android.gms.b.b;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ap extends IInterface {
	public void a(am param, int error) throws RemoteException;

	public void a(am param, int error, String id) throws RemoteException;

	public void a(am param, int error, String id, Bundle params) throws RemoteException;

	/**
	 * This and the nine-argument overload are the only ones that pass an IBinder.
	 */
	public void a(am param, int error, String id, IBinder binder, Bundle params) throws RemoteException;

	public void a(am param, int error, String id, String token) throws RemoteException;

	public void a(am param, int error, String id, String authToken, String tokenType, String[] scope) throws RemoteException;

	public void a(am param, int error, String id, String authToken, String[] scope) throws RemoteException;

	public void a(am param, int error, String id, String authToken, String[] scope, Bundle params) throws RemoteException;

	public void a(am param, int error, String id, String authToken, String[] scope, String message, Bundle params) throws RemoteException;

	/**
	 * This is the widest overload, with nine arguments. It is the only one that carries both an
	 * IBinder and a String array.
	 */
	public void a(am param, int error, String id, String authToken, String[] scope, String message, IBinder binder, String id2, Bundle params) throws RemoteException;

	public void a(am param, int error, String id, String[] scope, String message, Bundle params) throws RemoteException;

	/**
	 * The a_2 argument has eight numbered parcel fields, which u writes and reads.
	 */
	public void a(am param, a_2 result) throws RemoteException;

	/**
	 * The b argument has six numbered parcel fields, which d writes and reads through
	 * b.writeToParcel.
	 */
	public void a(am param, b info) throws RemoteException;

	/**
	 * Each name from b through m has a three-argument form and a four-argument form that adds a
	 * Bundle.
	 */
	public void b(am param, int error, String scope) throws RemoteException;

	public void b(am param, int error, String scope, Bundle params) throws RemoteException;

	public void c(am param, int error, String scope) throws RemoteException;

	public void c(am param, int error, String scope, Bundle params) throws RemoteException;

	public void d(am param, int error, String scope) throws RemoteException;

	public void d(am param, int error, String scope, Bundle params) throws RemoteException;

	public void e(am param, int error, String scope) throws RemoteException;

	public void e(am param, int error, String scope, Bundle params) throws RemoteException;

	public void f(am param, int error, String scope) throws RemoteException;

	public void f(am param, int error, String scope, Bundle params) throws RemoteException;

	public void g(am param, int error, String scope) throws RemoteException;

	public void g(am param, int error, String scope, Bundle params) throws RemoteException;

	public void h(am param, int error, String scope) throws RemoteException;

	public void h(am param, int error, String scope, Bundle params) throws RemoteException;

	public void i(am param, int error, String scope) throws RemoteException;

	public void i(am param, int error, String scope, Bundle params) throws RemoteException;

	public void j(am param, int error, String scope) throws RemoteException;

	public void j(am param, int error, String scope, Bundle params) throws RemoteException;

	public void k(am param, int error, String scope) throws RemoteException;

	public void k(am param, int error, String scope, Bundle params) throws RemoteException;

	public void l(am param, int error, String scope) throws RemoteException;

	public void l(am param, int error, String scope, Bundle params) throws RemoteException;

	public void m(am param, int error, String scope) throws RemoteException;

	public void m(am param, int error, String scope, Bundle params) throws RemoteException;

	/**
	 * Each name from n through t is declared only in the form that takes a Bundle.
	 */
	public void n(am param, int error, String scope, Bundle params) throws RemoteException;

	public void o(am param, int error, String scope, Bundle params) throws RemoteException;

	public void p(am param, int error, String scope, Bundle params) throws RemoteException;

	public void q(am param, int error, String scope, Bundle params) throws RemoteException;

	public void r(am param, int error, String scope, Bundle params) throws RemoteException;

	/**
	 * This is the only method without the leading am and int arguments.
	 */
	public void ra() throws RemoteException;

	public void s(am param, int error, String scope, Bundle params) throws RemoteException;

	public void t(am param, int error, String scope, Bundle params) throws RemoteException;
}
