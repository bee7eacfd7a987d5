/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * a parcelable named entry (one string) as b and a_2 carry them in arrays.
 */
package com.google.android.gms.b.a;

import android.os.Parcel;
import android.os.Parcelable;

public final class i implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel parcel) {
			return new i(parcel.readString());
		}

		@Override
		public Object[] newArray(int size) {
			return new i[size];
		}
	};

	final String name;

	public i(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
	}
}
