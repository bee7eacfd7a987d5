package com.solsatra.android.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small string store in the app's preferences (e.g. the stored device id).
 */
public final class PrefsStore
{
  private static Context context;
  
  private PrefsStore() {}
  
  public static void init(Context ctx)
  {
    context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
  }
  
  public static Context getContext()
  {
    return context;
  }
  
  /** The stored value, or null. */
  public static String getString(String key)
  {
    return prefs().getString(key, null);
  }
  
  public static void putString(String key, String value)
  {
    prefs().edit().putString(key, value).commit();
  }
  
  private static SharedPreferences prefs()
  {
    return context.getSharedPreferences("PrefsStore", Context.MODE_PRIVATE);
  }
}
