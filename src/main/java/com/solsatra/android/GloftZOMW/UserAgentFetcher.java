/*
 * Reads the WebView user-agent string into DeviceProfile.userAgent, creating the shared WebView
 * from AppLog's context on the first run. The DeviceProfile argument is not stored.
 */
package com.solsatra.android.GloftZOMW;

import android.webkit.WebView;

final class UserAgentFetcher
  implements Runnable
{
  UserAgentFetcher(DeviceProfile paramDeviceProfile)
  {
  }

  public final void run()
  {
    if (DeviceProfile.webView == null)
      DeviceProfile.webView = new WebView(AppLog.getContext());
    DeviceProfile.userAgent = DeviceProfile.webView.getSettings().getUserAgentString();
  }
}
