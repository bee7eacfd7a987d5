/*
 * d accepts chars in the inclusive range Hp to Hq, and none when Hp exceeds Hq.
 */
package com.google.android.gms.b.b;

final class l extends f {
	private char Hp;
	private char Hq;

	l(char c, char c2) {
		this.Hp = c;
		this.Hq = c2;
	}

	@Override
	public final boolean d(final char c) {
		return this.Hp <= c && c <= this.Hq;
	}
}
