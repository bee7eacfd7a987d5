/*
 * Keeps the account and client package name, and builds Ht as the union of the scopes set and
 * every Hv in the map's t values. A null set or map counts as empty.
 */
package com.google.android.gms.b.b;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.c.ay;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class s {
	final Account Hs;
	private final Set GO;
	private final Map Hu;
	final String GQ;
	final Set Ht;

	public s(Account account, Set scopes, Map serviceScopesMap, int i, View view, String s, String clientPackageName, ay options) {
		this.Hs = account;
		Set emptySet;
		HashSet hashSet;
		if (scopes == null) {
			emptySet = Collections.EMPTY_SET;
		} else {
			// This is a view, not a copy, so later changes to the caller's set show through GO,
			// while Ht is built from a fresh HashSet.
			emptySet = Collections.unmodifiableSet(scopes);
		}
		this.GO = emptySet;
		Map serviceScopes;
		if (serviceScopesMap == null) {
			serviceScopes = Collections.EMPTY_MAP;
		} else {
			serviceScopes = serviceScopesMap;
		}
		this.Hu = serviceScopes;
		this.GQ = clientPackageName;
		hashSet = new HashSet(this.GO);
		Iterator iterator = this.Hu.values().iterator();
		while (iterator.hasNext()) {
			// Each map value must be a t with a non-null Hv. For example, scopes {A} with values
			// {B} and {A, C} give Ht {A, B, C}.
			hashSet.addAll(((t) iterator.next()).Hv);
		}
		this.Ht = Collections.unmodifiableSet(hashSet);
	}
}
