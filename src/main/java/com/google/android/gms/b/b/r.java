package com.google.android.gms.b.b;

import android.support.v4.content.a;

import java.util.ArrayList;
import java.util.List;

final class r extends f {
	private List Hr;

	r(List matchers) {
		this.Hr = matchers;
	}

	@Override
	public final f a(f characterMatcher) {
		final List matchers = new ArrayList(this.Hr);
		matchers.add(a.b(characterMatcher));
		return new r(matchers);
	}

	@Override
	public final boolean d(final char c) {
		for (f matcher : (List<f>) this.Hr) {
			if (matcher.d(c)) {
				return true;
			}
		}
		return false;
	}
}
