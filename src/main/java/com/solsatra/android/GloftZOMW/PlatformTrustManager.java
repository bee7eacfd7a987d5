/*
 * Checks X.509 certificate chains for both client and server side, and lists accepted issuers,
 * using a trust manager chosen once in the constructor.
 */
package com.solsatra.android.GloftZOMW;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check is delegated to the platform's default X509 trust manager, and if none was found,
 * every check fails.
 */
final class PlatformTrustManager implements X509TrustManager {
    /**
     * Null when the factory yields no X509TrustManager or throws during setup.
     */
    private X509TrustManager defaultTrustManager;
    
    PlatformTrustManager(HttpConnection connection) {
        super();
        // Delegates to the platform's default trust manager
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store; the first
            // X509TrustManager it returns is kept.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) manager;
                    break;
                }
            }
        }
        catch(GeneralSecurityException e) {
            defaultTrustManager = null;
        }
    }
    
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if(defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }
    
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if(defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }
    
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        if(defaultTrustManager == null) {
            // Returns an empty array, not null, when no default manager was found.
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
