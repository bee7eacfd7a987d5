/*
 * d binary-searches Ho, so Ho must be sorted ascending for its answers to hold.
 */
package com.google.android.gms.b.b;

import java.util.Arrays;

final class k extends f {
	private char[] Ho;

	k(final char[] chars) {
		this.Ho = chars;
	}

	@Override
	public final boolean d(final char c) {
		return Arrays.binarySearch(this.Ho, c) >= 0;
	}
}
