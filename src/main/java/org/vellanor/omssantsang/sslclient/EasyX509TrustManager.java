/*
 * Each check forwards its arguments to the single wrapped manager. A chain therefore passes or
 * fails exactly as it would with the default, and a rejection surfaces as that manager's
 * CertificateException.
 */
package org.vellanor.omssantsang.sslclient;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Trust manager of the non-pinned path: delegates to the platform's default trust store.
public class EasyX509TrustManager implements X509TrustManager {

    private final X509TrustManager standard;

    public EasyX509TrustManager() {
        try {
            // Calling init with a null KeyStore loads the default system certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // If several X509 managers come back, the last one in the array wins. If none does,
            // standard stays null and the later checks throw NullPointerException.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            standard = found;
        } catch (Exception e) {
            // Any lookup or init failure is rethrown unchecked, so the constructor can fail at
            // runtime without a declared exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standard.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standard.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return standard.getAcceptedIssuers();
    }
}
