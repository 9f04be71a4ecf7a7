package welvilio.http;

import java.security.cert.X509Certificate;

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

    @Override
    public final void checkServerTrusted(X509Certificate[] chain,
                                           String authType) {
        owner.logger.debug("trustAllHostscheckServerTrusted");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
