/*
 * Stand-in for a client-library class that no registry serves (see README, "Stand-ins"):
 * one configuration flag: a key name (JB) and a default value.
 */
package com.google.android.gms.measurement.service;

public final class ay {
	public final String JB;
	private final Object value;

	ay(String key, Object value) {
		this.JB = key;
		this.value = value;
	}

	public Object get() {
		return value;
	}

	/** The given value, or the default when none is given. */
	public Object get(Object override) {
		return override != null ? override : value;
	}
}
