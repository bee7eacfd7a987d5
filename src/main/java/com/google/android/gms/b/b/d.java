/*
 * Writes b into a parcel and rebuilds it as numbered fields inside a header that a.i opens and a.j
 * closes. The writer a puts fields 1 to 6 in order. createFromParcel reads headers until the end
 * offset from a.a, so field order does not matter, and ids that never appear leave 0 or null.
 */
package com.google.android.gms.b.b;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.a;

public final class d implements Parcelable.Creator {
	static void a(b info, Parcel parcel, int flags) {
		int header = a.i(parcel, 20293);
		a.d(parcel, 1, info.GK);
		a.d(parcel, 2, info.Hc);
		a.a(parcel, 3, info.Hd, false);
		a.a(parcel, 4, info.He, flags, false);
		a.a(parcel, 5, info.Hf, false);
		a.a(parcel, 6, info.Hg, false);
		a.j(parcel, header);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int position;
		int version = 0;
		int errorCode = 0;
		int end = a.a(parcel);
		Bundle bundle = null;
		com.google.android.gms.b.a.i[] ps = null;
		IBinder binder = null;
		String packageName = null;
		while (parcel.dataPosition() < end) {
			position = parcel.readInt();
			// The low 16 bits of the header hold the field id.
			switch (65535 & position) {
				case 1:
					version = a.d(parcel, position);
					break;
				case 2:
					errorCode = a.d(parcel, position);
					break;
				case 3:
					binder = a.g(parcel, position);
					break;
				case 4:
					ps = (com.google.android.gms.b.a.i[]) a.b(parcel, position, com.google.android.gms.b.a.i.CREATOR);
					break;
				case 5:
					bundle = a.h(parcel, position);
					break;
				case 6:
					packageName = a.f(parcel, position);
					break;
				// Unknown ids are skipped rather than rejected, so a parcel with extra fields
				// still reads.
				default:
					a.b(parcel, position);
					break;
			}
		}
		// A position past end means a field read ran beyond the size allowed by the header, so the
		// parcel is rejected.
		if (parcel.dataPosition() == end) {
			return new b(version, errorCode, binder, ps, bundle, packageName);
		}
		throw new com.google.android.gms.b.b.a.b("Overread allowed size end=" + end, parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new b[size];
	}
}
