/*
 * Returns its argument as is, null included, and inherits NetworkConfig's members.
 */
package com.solsatra.android.GloftZOMW;

public final class StringUtils extends NetworkConfig {
    /**
     * Returns the given string unchanged.
     */
    public static String normalize(String msisdn) {
        if (msisdn != null && msisdn.equals("")) {
        }
        return msisdn;
    }
}
