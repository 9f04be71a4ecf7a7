/*
 * Wraps the platform's default X509 trust manager. Each check is logged through the owning
 * ConfigClient's logger and then handed to the platform manager, whose verdict or
 * CertificateException passes through unchanged. ConfigClient puts a new instance into its
 * SSLContext on every postConfig call.
 */
package welvilio.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书信任管理类，记录校验日志后交由系统默认信任管理器校验
 *
 */
final class LoggingTrustManager implements X509TrustManager {

    private ConfigClient owner;

    LoggingTrustManager(ConfigClient owner) {
        this.owner = owner;
    }

    /**
     * Builds a fresh TrustManagerFactory on each call; init with a null KeyStore loads the system
     * default trust store, and the first X509TrustManager it offers is used. Factory errors are
     * rethrown as CertificateException, so the handshake fails instead of passing.
     */
    private static X509TrustManager platformManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty issuer list regardless of what the platform manager would accept.
        return new X509Certificate[0];
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        owner.logger.debug("trustAllHostscheckClientTrusted");
        platformManager().checkClientTrusted(chain, authType);
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        owner.logger.debug("trustAllHostscheckServerTrusted");
        platformManager().checkServerTrusted(chain, authType);
    }
}
