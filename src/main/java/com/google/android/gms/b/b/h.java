/*
 * d rejects every character, and b holds only for an empty sequence. a returns the result of a.b
 * on its argument.
 */
package com.google.android.gms.b.b;

import android.support.v4.content.a;

final class h extends f {
	@Override
	public final f a(final f characterMatcher) {
		return (f) a.b(characterMatcher);
	}

	@Override
	public final boolean b(final CharSequence charSequence) {
		return charSequence.length() == 0;
	}

	@Override
	public final boolean d(final char c) {
		return false;
	}
}
