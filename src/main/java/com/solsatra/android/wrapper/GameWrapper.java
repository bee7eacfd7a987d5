package com.solsatra.android.wrapper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.UUID;

import javax.microedition.midlet.d;

/**
 * The wrapper's services for the game and its helpers: the activity, screen placement,
 * preferences, network state, permissions, device ids, location, user settings and links.
 */
public final class GameWrapper
{
  private static Activity activity;
  private static NetworkInfo network;
  private static Location location;
  
  public static int screenOffsetX;
  public static int screenOffsetY;
  public static int scaleMode;
  public static int paddingX;
  public static int paddingY;
  /** The game's resolution, as GameLauncher chose it, e.g. "800x480". */
  public static String screenInfo = "";
  public static boolean hasPhonePermission;
  public static boolean hasSmsPermission;
  public static int deviceSettingsState;
  
  private GameWrapper() {}
  
  /** The activity the wrapper works for: the launcher, then the game once it runs. */
  public static void setActivity(Activity current)
  {
    activity = current;
  }
  
  public static Activity getActivity()
  {
    return activity;
  }
  
  public static Context getContext()
  {
    return activity;
  }
  
  /**
   * True when a game activity other than the given one is running (of the class whose name ends
   * with name, when name is not empty).
   */
  public static boolean isAlreadyRunning(Activity current, String name)
  {
    d game = d.Tt;
    return game != null && game != current && !game.isFinishing()
      && (name.length() == 0 || game.getClass().getName().endsWith(name));
  }
  
  // ---- preferences, in the SharedPreferences file of the given name
  
  public static void setPreference(String key, Object value, String name)
  {
    SharedPreferences.Editor editor = getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    if (value instanceof Integer) {
      editor.putInt(key, ((Integer)value).intValue());
    } else if (value instanceof Boolean) {
      editor.putBoolean(key, ((Boolean)value).booleanValue());
    } else if (value instanceof Long) {
      editor.putLong(key, ((Long)value).longValue());
    } else if (value instanceof Float) {
      editor.putFloat(key, ((Float)value).floatValue());
    } else if (value == null) {
      editor.remove(key);
    } else {
      editor.putString(key, value.toString());
    }
    editor.commit();
  }
  
  public static int getPreferenceInt(String key, int defaultValue, String name)
  {
    return getContext().getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defaultValue);
  }
  
  public static String getPreferenceString(String key, String defaultValue, String name)
  {
    return getContext().getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
  }
  
  private static SharedPreferences prefs()
  {
    return getContext().getSharedPreferences("GameWrapper", Context.MODE_PRIVATE);
  }
  
  // ---- network
  
  /** Reads the connectivity again; connections call it when they open or close. */
  public static void onNetworkStateChanged()
  {
    Context context = getContext();
    ConnectivityManager manager = context == null ? null
      : (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    network = manager == null ? null : manager.getActiveNetworkInfo();
  }
  
  public static boolean isNetworkAvailable()
  {
    onNetworkStateChanged();
    return network != null && network.isAvailable();
  }
  
  public static boolean isOnline()
  {
    onNetworkStateChanged();
    return network != null && network.isConnected();
  }
  
  public static boolean isWifiConnected()
  {
    onNetworkStateChanged();
    return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
  }
  
  /** True when the device can send SMS: it has telephony and a ready SIM. */
  public static boolean isSmsAvailable()
  {
    Context context = getContext();
    if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      return false;
    }
    TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
  }
  
  // ---- permissions
  
  /**
   * Whether the permission is granted; READ_PHONE_STATE and SEND_SMS also set hasPhonePermission
   * and hasSmsPermission.
   */
  public static boolean checkPermission(String permission)
  {
    boolean granted = Build.VERSION.SDK_INT < 23
      || getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
      hasPhonePermission = granted;
    } else if (Manifest.permission.SEND_SMS.equals(permission)) {
      hasSmsPermission = granted;
    }
    return granted;
  }
  
  /** Asks for the permission through GamePermission unless it is granted. */
  public static void requestPermission(String permission, Activity from)
  {
    if (!checkPermission(permission))
    {
      Intent intent = new Intent(from, GamePermission.class);
      intent.putExtra(GamePermission.EXTRA_PERMISSIONS, new String[] { permission });
      from.startActivity(intent);
    }
  }
  
  // ---- device ids (never null: "" when there is none)
  
  /**
   * 2: hardware ids are closed to apps (Android 10 on), the id is random and kept; 1: the phone's
   * id can be read; 0: the id is made from android_id or the serial, secondary and tertiary ids.
   */
  public static int getIdMode()
  {
    if (Build.VERSION.SDK_INT >= 29) {
      return 2;
    }
    return checkPermission(Manifest.permission.READ_PHONE_STATE) ? 1 : 0;
  }
  
  /** The phone's id where it can be read, else android_id. */
  @SuppressLint("HardwareIds")
  @SuppressWarnings("deprecation")
  public static String getDeviceId(Activity from)
  {
    Context context = from != null ? from : getContext();
    String id = null;
    if (Build.VERSION.SDK_INT < 29 && checkPermission(Manifest.permission.READ_PHONE_STATE))
    {
      try
      {
        id = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      }
      catch (Exception e) {}
    }
    if (id == null || id.length() == 0) {
      id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    return id == null ? "" : id;
  }
  
  @SuppressWarnings("deprecation")
  public static String getSerial()
  {
    String serial = Build.SERIAL;
    return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
  }
  
  /** The Wi-Fi MAC address, where the system still gives it. */
  @SuppressLint("HardwareIds")
  public static String getSecondaryId()
  {
    try
    {
      WifiManager wifi = (WifiManager)getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
      String mac = info == null ? null : info.getMacAddress();
      if (mac != null && !mac.equals("02:00:00:00:00:00")) {
        return mac;
      }
    }
    catch (Exception e) {}
    return "";
  }
  
  /** A random id made on first use and kept. */
  public static String getTertiaryId()
  {
    String id = prefs().getString("tertiary_id", null);
    if (id == null)
    {
      id = UUID.randomUUID().toString();
      prefs().edit().putString("tertiary_id", id).commit();
    }
    return id;
  }
  
  public static String getHashedDeviceId()
  {
    return sha1((getDeviceId(activity) + getContext().getPackageName()).getBytes());
  }
  
  /** The game's client id: game code, platform code and version. */
  public static String getClientID()
  {
    return WrapperConfig.gameCode + ":" + WrapperConfig.platformCode + ":" + d.TH;
  }
  
  /** SHA-1 of the bytes, as lower-case hex. */
  public static String sha1(byte[] data)
  {
    try
    {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
      StringBuilder hex = new StringBuilder(digest.length * 2);
      for (byte b : digest) {
        hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
      }
      return hex.toString();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  // ---- location
  
  /**
   * 0 when a last known location is there (getLatitude... give it), 1 without the location
   * permission, 2 when no location is known.
   */
  public static int getLocationStatus()
  {
    Context context = getContext();
    if (context == null
      || Build.VERSION.SDK_INT >= 23
      && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
      && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return 1;
    }
    LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    Location best = null;
    try
    {
      for (String provider : manager.getProviders(true))
      {
        Location last = manager.getLastKnownLocation(provider);
        if (last != null && (best == null || last.getTime() > best.getTime())) {
          best = last;
        }
      }
    }
    catch (SecurityException e)
    {
      return 1;
    }
    location = best;
    return best == null ? 2 : 0;
  }
  
  public static double getLatitude()
  {
    return location == null ? 0.0 : location.getLatitude();
  }
  
  public static double getLongitude()
  {
    return location == null ? 0.0 : location.getLongitude();
  }
  
  public static double getAccuracy()
  {
    return location == null ? 0.0 : location.getAccuracy();
  }
  
  // ---- the user's settings, kept in the wrapper's preferences
  
  /** The shared age, from the list store or the plain one. */
  public static int getShareAge(boolean list)
  {
    return prefs().getInt(list ? "list_share_age" : "share_age", 0);
  }
  
  public static void setShareAge(int age, boolean list)
  {
    prefs().edit().putInt(list ? "list_share_age" : "share_age", age).commit();
  }
  
  public static int getListShareAge()
  {
    return getShareAge(true);
  }
  
  public static void setListShareAge(int age)
  {
    setShareAge(age, true);
  }
  
  public static void setUserAge(String age)
  {
    prefs().edit().putString("user_age", age).commit();
  }
  
  public static void setUserGender(String gender)
  {
    prefs().edit().putString("user_gender", gender).commit();
  }
  
  /** 1 male, 2 female, 0 not given. */
  public static int getGender()
  {
    String gender = prefs().getString("user_gender", "");
    return "male".equals(gender) ? 1 : "female".equals(gender) ? 2 : 0;
  }
  
  public static void setLanguage(String language)
  {
    WrapperConfig.languageCode = language;
  }
  
  // ---- features and links, from the application properties (midlet.d.a)
  
  /** A feature is on when the property FEATURE-name is 1. */
  public static boolean isFeatureEnabled(String name)
  {
    return "1".equals(d.a(getContext(), "FEATURE-" + name));
  }
  
  public static String getCommunityUrl(String language)
  {
    return d.a(getContext(), "URL-COMMUNITY") + language;
  }
  
  public static String getPortalUrl(String language)
  {
    return d.a(getContext(), "URL-PORTAL") + language;
  }
  
  /** An absolute link stays as it is; a relative one is put after the site. */
  public static String formatLink(String site, String url)
  {
    if (url == null || url.startsWith("http://") || url.startsWith("https://") || site == null) {
      return url;
    }
    return site + url;
  }
  
  /** Data has been let go: memory is collected now. */
  public static void cleanUp()
  {
    System.gc();
  }
}
