/*
 * Static device settings strings, fixed at compile time and public.
 */
package com.solsatra.android.GloftZOMW;

public final class DeviceConfig {
    public static String[] codes = {"1146", "1146", "1146"};
    public static String deviceInfo = "resolution|320240 chipset|MT6253 touch|1";
}
