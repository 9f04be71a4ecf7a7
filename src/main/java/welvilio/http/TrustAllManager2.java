/*
 * X509 trust manager that hands server checks to the platform's default trust manager, built from
 * the system key store. Client checks are only logged, and it reports no accepted issuers. The
 * owning HttpsSender supplies the logger.
 */
package welvilio.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

 final class TrustAllManager2 implements X509TrustManager {

    private HttpsSender owner;

    TrustAllManager2(HttpsSender parent) {
        owner = parent;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain,
                                           String authType) {
        owner.logger.debug("trustAllHostscheckClientTrusted");
    }

    /**
     * Uses the first X509TrustManager that the default factory returns. Its CertificateException
     * is passed on unchanged, other setup errors are wrapped, and a factory with no X509 manager
     * also ends in a CertificateException.
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
        owner.logger.debug("trustAllHostscheckServerTrusted");
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                    return;
                }
            }
        } catch (CertificateException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default X509TrustManager");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
