package com.solsatra.android.GloftZOMW;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the hostnames that the platform's default HTTPS hostname verifier accepts.
 */
final class PlatformHostnameVerifier implements HostnameVerifier {
    
    PlatformHostnameVerifier(HttpConnection connection) {
        super();
    }
    
    @Override
    public final boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
