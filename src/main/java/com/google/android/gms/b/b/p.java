/*
 * Its d accepts only characters that Character.isLowerCase reports as lower case.
 */
package com.google.android.gms.b.b;

final class p extends f {
	@Override
	public final boolean d(final char c) {
		return Character.isLowerCase(c);
	}
}
