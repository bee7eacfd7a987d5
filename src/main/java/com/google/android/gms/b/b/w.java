/*
 * k branches on statusCode. It calls v.access$200 on HM with 1 and null on every path, except
 * status 0 with a non-null param and qW true. Status 0 passes a_2(8, null) to c only when qW
 * returns false. Status 10 throws IllegalStateException. Any other code goes to c together with
 * the Bundle's pendingIntent, if there is one.
 */
package com.google.android.gms.b.b;

import android.app.PendingIntent;
import android.os.Bundle;

abstract class w extends y {
	private v HM;
	private int statusCode;
	private Bundle HL;

	protected w(v client, int statusCode, Bundle params) {
		super(client, true);
		this.HM = client;
		this.statusCode = statusCode;
		this.HL = params;
	}

	protected abstract void c(com.google.android.gms.b.a_2 result);

	@Override
	protected final void k(Object param) {
		// Only null is tested; a Boolean of either value goes on to the status switch.
		if (((Boolean) param) == null) {
			v.access$200(HM, 1, null);
			return;
		}
		switch (this.statusCode) {
			case 0:
				if (!qW()) {
					v.access$200(HM, 1, null);
					c(new com.google.android.gms.b.a_2(8, null));
				}
				return;
			case 10:
				v.access$200(HM, 1, null);
				throw new IllegalStateException("A fatal developer error has occurred. Check the logs for further information.");
			default:
				v.access$200(HM, 1, null);
				PendingIntent pendingIntent = HL != null ? (PendingIntent) HL.getParcelable("pendingIntent") : null;
				c(new com.google.android.gms.b.a_2(statusCode, pendingIntent));
				return;
		}
	}

	protected abstract boolean qW();
}
