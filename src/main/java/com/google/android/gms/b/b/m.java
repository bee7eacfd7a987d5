/*
 * Its d accepts any character that Character.isLetter reports as a letter.
 */
package com.google.android.gms.b.b;

final class m extends f {
	@Override
	public final boolean d(final char c) {
		return Character.isLetter(c);
	}
}
