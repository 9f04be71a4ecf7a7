/*
 * Hostname verifier that logs the SSL session's peer host, when there is one, and then applies the
 * default platform check and the marker test below.
 */
package welvilio.http;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PeerHostVerifier2 implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // The same peer host value feeds both the log line and the final test.
        String peerHost = session.getPeerHost();

        if (peerHost != null) {
            Logger logger = LoggerHolder.getLogger();
            logger.info("peerHost : " + peerHost);

        }
        // 主机名须通过默认校验；对端主机名含有该标识时拒绝
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                && !peerHost.contains("317844B0CDB0A832");
    }
}
