/*
 * Writes a_2 into a parcel and rebuilds it, using the same numbered-field layout as d but with
 * eight fields. The writer a puts ids 1 to 8 in a fixed order. createFromParcel reads headers in
 * any order until a.a's end offset, then passes the values to the a_2 constructor in id order, 1
 * through 8.
 */
package com.google.android.gms.b.b;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.a;

public final class u implements Parcelable.Creator {
	static void a(a_2 result, Parcel parcel, int flags) {
		int header = a.i(parcel, 20293);
		a.d(parcel, 1, result.version);
		a.d(parcel, 2, result.GV);
		a.d(parcel, 3, result.GW);
		a.a(parcel, 4, result.GX, false);
		a.a(parcel, 5, result.GY, false);
		// Fields 6 and 8 are parcelable values and receive the write flags; the other fields are
		// written without them.
		a.a(parcel, 6, result.GZ, flags, false);
		a.a(parcel, 7, result.Ha, false);
		a.a(parcel, 8, result.Hb, flags, false);
		a.j(parcel, header);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int position;
		int version = 0;
		int sequence = 0;
		int end = a.a(parcel);
		Account account = null;
		Bundle bundle = null;
		com.google.android.gms.b.a.i[] ps = null;
		IBinder binder = null;
		String packageName = null;
		int resultCode = 0;
		while (parcel.dataPosition() < end) {
			position = parcel.readInt();
			// The low 16 bits of the header hold the field id.
			switch (65535 & position) {
				case 1:
					version = a.d(parcel, position);
					break;
				case 2:
					resultCode = a.d(parcel, position);
					break;
				case 3:
					sequence = a.d(parcel, position);
					break;
				case 4:
					packageName = a.f(parcel, position);
					break;
				case 5:
					binder = a.g(parcel, position);
					break;
				case 6:
					ps = (com.google.android.gms.b.a.i[]) a.b(parcel, position, com.google.android.gms.b.a.i.CREATOR);
					break;
				case 7:
					bundle = a.h(parcel, position);
					break;
				case 8:
					// Field 8 is rebuilt through Account.CREATOR; if it is absent, the a_2 gets a
					// null account.
					account = (Account) a.a(parcel, position, Account.CREATOR);
					break;
				// Unknown ids are skipped, so extra fields in the parcel are tolerated.
				default:
					a.b(parcel, position);
					break;
			}
		}
		// Any read that ran past end leaves the position beyond it, and the parcel is then
		// rejected.
		if (parcel.dataPosition() == end) {
			return new a_2(version, resultCode, sequence, packageName, binder, ps, bundle, account);
		}
		throw new com.google.android.gms.b.b.a.b("Overread allowed size end=" + end, parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new a_2[size];
	}
}
