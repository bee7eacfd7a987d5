/*
 * Supplies settings for the measurement service: fixed limits and database file names, values read
 * from ax entries (some clamped), per-name overrides for long and int values, and a cached process
 * check. a() and b() look up a string by name and var.JB through sw().L and fall back to var.get()
 * when there is no name, no value or an unparsable one. qu() computes its answer once under a lock
 * and keeps it in FO.
 */
package com.google.android.gms.measurement.service;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

public final class al extends ck {

  //<editor-fold desc="Other Declarations">
  private Boolean FO;
  //</editor-fold>

  static {
    // Formats the client version as a dotted string; the result is not kept.
    String buffer = String.valueOf(com.google.android.gms.b.f.Jb / 1000);
    buffer.replaceAll("(\\d+)(\\d)(\\d\\d)", "$1" + "." + "$2" + "." + "$3");
  }

  al(bx arg) {
    super(arg);
  }

  //<editor-fold desc="Constant">
  public static boolean f(){
    return com.google.android.gms.b.b.e.Hi;
  }

  static String sE(){
    return (String) ax.Os.get();
  }

  public static int sF() {
    return 25;
  }

  static int sG(){
    return 32;
  }

  public static int sH() {
    // Always one less than sF(), so 24.
    return sF() - 1;
  }

  static int sI() {
    return 36;
  }

  static int sJ(){
    return 256;
  }

  public static int sK() {
    // Same value as sI(), 36.
    return sI();
  }

  public static int sL() {
    return 2048;
  }

  static int sM() {
    return 500;
  }

  public static long sN(){
    // The flag holds an Integer, which is unboxed and widened to long.
    return ((Integer) ax.OC.get()).intValue();
  }

  public static long sO(){
    return ((Integer) ax.OD.get()).intValue();
  }

  public static long sP(){
    return ((Integer) ax.OE.get()).intValue();
  }

  static int sQ(){
    return 25;
  }

  static int sR(){
    return 50;
  }

  static long sS(){
    return 3600000L;
  }

  static long sT(){
    return  60000L;
  }

  static long sU(){
    return  61000L;
  }

  static long sV(){
    return (Long) ax.OR.get();
  }

  public static String sW() {
    return "google_app_measurement.db";
  }

  public static String sX() {
    return "google_app_measurement2.db";
  }

  public static long sY(){
    return (Long) ax.OP.get();
  }

  public static long sZ(){
    return (Long) ax.OL.get();
  }

  public static long si() {
    // Integer division drops the last three digits, e.g. 1234567 gives 1234.
    return com.google.android.gms.b.f.Jb / 1000;
  }

  public static long ta(){
    return 1000L;
  }

  public static long tb(){
    // Negative flag values are raised to 0.
    return Math.max(0L, ((Long) ax.Ou.get()).longValue());
  }

  public static int tc(){
    return Math.max(0, ((Integer) ax.OA.get()).intValue());
  }

  public static int td(){
    // Floor of 1, so a flag of 0 or -5 still gives 1.
    return Math.max(1, ((Integer) ax.OB.get()).intValue());
  }

  public static String te(){
    return (String) ax.OG.get();
  }

  public static long tf(){
    return (Long) ax.Ov.get();
  }

  public static long tg(){
    return Math.max(0L, ((Long) ax.OH.get()).longValue());
  }

  public static long th(){
    return Math.max(0L, ((Long) ax.OJ.get()).longValue());
  }

  public static long ti(){
    return (Long) ax.OI.get();
  }

  public static long tj(){
    return Math.max(0L, ((Long) ax.OM.get()).longValue());
  }

  public static long tk(){
    return Math.max(0L, ((Long) ax.ON.get()).longValue());
  }

  public static int tl(){
    // Clamped to 0..20: 35 gives 20 and -3 gives 0.
    return Math.min(20, Math.max(0, ((Integer) ax.OO.get()).intValue()));
  }
  //</editor-fold>

  //<editor-fold desc="Super Mediated">
  public final long a(final String paramName, ay var){
    // With no name there is nothing to look up, so var's own value is used.
    if (paramName == null)
      return (Long) var.get();

    final String paramValue = super.sw().L(paramName, var.JB);
    // A null or empty override also falls back to var's value.
    if (TextUtils.isEmpty(paramValue))
      return (Long) var.get();

    try {
      // The parsed number goes through var.get(Long) rather than being returned directly, so var
      // shapes the final value.
      return (Long) var.get(Long.valueOf(paramValue));
    } catch (NumberFormatException e) {
      // Text such as "abc" fails to parse and falls back to var's value.
      return (Long) var.get();
    }
  }

  /**
   * Same lookup and fallbacks as a(), parsing and returning an Integer.
   */
  public final int b(String paramName, ay var){
    if (paramName == null)
      return (Integer) var.get();

    final String paramValue = super.sw().L(paramName, var.JB);
    if (TextUtils.isEmpty(paramValue))
      return (Integer) var.get();

    try {
      return (Integer) var.get(Integer.valueOf(paramValue));
    } catch (NumberFormatException e) {
      return (Integer) var.get();
    }
  }
  //</editor-fold>

  //<editor-fold desc="Other Methods">
  public final boolean qu(){
    // After the first call the cached answer is returned without locking.
    if (FO == null) {
      synchronized (this) {
        if (FO == null) {
          ApplicationInfo applicationInfo = super.getContext().getApplicationInfo();
          String mainProcessName = android.support.v4.content.a.a(super.getContext(), android.os.Process.myPid());
          if (applicationInfo != null) {
            String conf = applicationInfo.processName;
            // False when the declared process name is null or differs from the name found for this
            // pid.
            FO = conf != null && conf.equals(mainProcessName);
          }

          // Still null only when getApplicationInfo() returned null; the result then defaults to
          // true and a message is logged.
          if (FO == null) {
            FO = Boolean.TRUE;
            super.sz().OW.cv("My process not in the list of running processes");
          }
        }
      }
    }
    return FO.booleanValue();
  }
  //</editor-fold>

}
