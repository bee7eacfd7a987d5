/*
 * Its d accepts any character Character.isDigit accepts, which includes non-ASCII Unicode digits.
 */
package com.google.android.gms.b.b;

final class g extends f {
	@Override
	public final boolean d(char c) {
		return Character.isDigit(c);
	}
}
