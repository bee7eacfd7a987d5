/*
 * Its d accepts characters that Character.isLetterOrDigit reports as letters or digits.
 */
package com.google.android.gms.b.b;

final class n extends f {
	@Override
	public final boolean d(final char c) {
		return Character.isLetterOrDigit(c);
	}
}
