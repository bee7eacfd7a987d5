/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * the character matcher base that the matchers g..r in this package extend.
 */
package com.google.android.gms.b.b;

public abstract class f {
	/** True when the matcher accepts the character. */
	public abstract boolean d(char c);

	/** A matcher accepting what this one or the other accepts. */
	public f a(final f other) {
		if (other == null) {
			throw new NullPointerException("null reference");
		}
		final f self = this;
		return new f() {
			@Override
			public boolean d(char c) {
				return self.d(c) || other.d(c);
			}
		};
	}

	/** True when every character of the sequence is accepted. */
	public boolean b(CharSequence sequence) {
		for (int i = sequence.length() - 1; i >= 0; i--) {
			if (!d(sequence.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
