package com.google.android.gms.measurement.service;

import android.os.Build;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Device model, OS version, time zone offset and locale.
 */
public final class as extends cl {

  private long Oj;
  private String Ok;

  as(bx arg) {
    super(arg);
  }

  @Override
  protected final void pa() {
    Calendar calendar = Calendar.getInstance();
    TimeUnit timeUnit = TimeUnit.MINUTES;
    // Both offsets are in milliseconds; their sum is the local offset from UTC including daylight
    // saving.
    int localDeltaMins = calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET);
    // Integer conversion truncates: 19800000 ms becomes 330 minutes.
    Oj = timeUnit.convert(localDeltaMins, TimeUnit.MILLISECONDS);

    Locale locale = Locale.getDefault();
    //noinspection ConstantConditions
    String simpleLanguage = locale.getLanguage().toLowerCase(Locale.ENGLISH);
    //noinspection ConstantConditions
    String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
    // For example "en" and "US" become "en-us"; an empty country gives "en-".
    Ok = simpleLanguage + "-" + country;
  }

  /**
   * This field is the model name of the end user's device on which the app was installed.
   */
  public final String tr() {
    // Every getter calls pP() first, so reads go through that check before using values set in
    // pa().
    pP();
    return Build.MODEL;
  }

  /**
   * This field is the version of the Android operating system on the device, such as "4.3".
   */
  public final String ts() {
    pP();
    return Build.VERSION.RELEASE;
  }

  /**
   * This field is time zone offset of user's time zone, in minutes.
   */
  public final long tt() {
    pP();
    return Oj;
  }

  /**
   * This field is the lowercase language and country of the default locale, joined by "-".
   */
  public final String tu() {
    pP();
    return Ok;
  }

}
