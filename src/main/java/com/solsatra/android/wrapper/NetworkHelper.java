package com.solsatra.android.wrapper;

/**
 * Told when a purchase request is cancelled: the connection is gone, so the network state is
 * read again.
 */
public final class NetworkHelper
{
  private NetworkHelper() {}
  
  public static void onRequestCancelled()
  {
    GameWrapper.onNetworkStateChanged();
  }
}
