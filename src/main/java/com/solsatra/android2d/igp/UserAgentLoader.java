/*
 * Fills IGP.extraParams with a WebView's default user agent string when it is null or empty;
 * MixDownloader sends that value as its User-Agent header.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.webkit.WebView;

final class UserAgentLoader implements Runnable {
    private Context context;

    UserAgentLoader(IGPLoading loading, Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        if (IGP.extraParams == null || IGP.extraParams.equals("")) {
            WebView webView = new WebView(this.context);
            IGP.extraParams = webView.getSettings().getUserAgentString();
        }
    }

}
