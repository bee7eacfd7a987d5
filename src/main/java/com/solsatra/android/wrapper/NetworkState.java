package com.solsatra.android.wrapper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public final class NetworkState
{
  private NetworkState() {}
  
  /** True when the active network is a mobile (cellular) one. */
  public static boolean isMobileNetwork()
  {
    Context context = GameWrapper.getContext();
    if (context == null) {
      return false;
    }
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
  }
}
