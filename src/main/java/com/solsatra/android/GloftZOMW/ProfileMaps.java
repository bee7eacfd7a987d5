/*
 * Pairs two HashMaps, entries and routes, keeping the references the caller passes in.
 */
package com.solsatra.android.GloftZOMW;

import java.util.HashMap;

public final class ProfileMaps
{
    HashMap entries;
    HashMap routes;

    public ProfileMaps(final HashMap entries, final HashMap routes) {
        this.entries = entries;
        this.routes = routes;
    }
}
