/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * a service client whose connection state w resets through access$200.
 */
package com.google.android.gms.b.b;

import android.os.IInterface;

public class v {
	int state = 1;
	IInterface service;

	private void a(int newState, IInterface newService) {
		this.state = newState;
		this.service = newService;
	}

	static void access$200(v client, int newState, IInterface newService) {
		client.a(newState, newService);
	}
}
