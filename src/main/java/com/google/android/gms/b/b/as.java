/*
 * Collects entries added by j and renders them after the simple class name of the constructor's
 * target. A separator goes only between entries, so two entries give Foo{e1, e2} and none give
 * Foo{}.
 */
package com.google.android.gms.b.b;

import android.support.v4.content.a;

import java.util.ArrayList;
import java.util.List;

public final class as {
	private final Object Ii;
	private final List Ih;

	private as(Object target) {
		this.Ii = a.b(target);
		this.Ih = new ArrayList();
	}

	/**
	 * The byte argument is never read.
	 */
	public as(Object target, byte marker) {
		this(target);
	}

	public final as j(String name, Object value) {
		this.Ih.add(a.b((Object) name) + "=" + value);
		return this;
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder(100).append(this.Ii.getClass()
				.getSimpleName()).append('{');
		int count = this.Ih.size();
		for (int i = 0; i < count; i++) {
			stringBuilder.append((String) this.Ih.get(i));
			if (i < count - 1) {
				stringBuilder.append(", ");
			}
		}
		return stringBuilder.append('}').toString();
	}
}
