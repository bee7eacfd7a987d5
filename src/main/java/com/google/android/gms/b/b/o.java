/*
 * Its d accepts only characters that Character.isUpperCase reports as upper case.
 */
package com.google.android.gms.b.b;

final class o extends f {
	@Override
	public final boolean d(final char c) {
		return Character.isUpperCase(c);
	}
}
