/*
 * d matches only the char Hl. a returns the given f unchanged when that f's d accepts Hl, and
 * otherwise defers to f's own a.
 */
package com.google.android.gms.b.b;

final class i extends f {
	private char Hl;

	i(char c) {
		this.Hl = c;
	}

	@Override
	public final f a(final f characterMatcher) {
		return characterMatcher.d(this.Hl) ? characterMatcher
                                           : super.a(characterMatcher);
	}

	@Override
	public final boolean d(final char c) {
		return c == this.Hl;
	}
}
