/*
 * Parcelable value with six final fields: two ints, an IBinder, an array of i, a Bundle and a
 * String. Writing goes to d.a, and reading goes through CREATOR, a d, so both sides share d's
 * field ids 1 to 6.
 */
package com.google.android.gms.b.b;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.b.b.a.a;

public final class b implements a {
	public static final Parcelable.Creator CREATOR = new d();
	final int GK;
	final int Hc;
	final IBinder Hd;
	final com.google.android.gms.b.a.i[] He;
	final Bundle Hf;
	final String Hg;

	b(int version, int errorCode, IBinder binder, com.google.android.gms.b.a.i[] infos, Bundle extras, String packageName) {
		this.GK = version;
		this.Hc = errorCode;
		this.Hd = binder;
		this.He = infos;
		this.Hf = extras;
		this.Hg = packageName;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		d.a(this, parcel, flags);
	}
}
