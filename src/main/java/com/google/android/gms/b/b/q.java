/*
 * d and b return true for any input, and a returns this. Both a and b still pass their argument to
 * a.b first.
 */
package com.google.android.gms.b.b;

import android.support.v4.content.a;

final class q extends f {
	@Override
	public final f a(final f characterMatcher) {
		a.b(characterMatcher);
		return this;
	}

	@Override
	public final boolean b(final CharSequence charSequence) {
		a.b(charSequence);
		return true;
	}

	@Override
	public final boolean d(final char c) {
		return true;
	}
}
