/*
 * d accepts exactly the two characters Hm and Hn given to the constructor.
 */
package com.google.android.gms.b.b;

final class j extends f {
	private char Hm;
	private char Hn;

	j(char c, char c2) {
		this.Hm = c;
		this.Hn = c2;
	}

	@Override
	public final boolean d(final char c) {
		return c == this.Hm || c == this.Hn;
	}
}
