/*
 * Decides whether an HTTPS peer is accepted. It logs the session's peer host, rejects any peer
 * host containing a fixed marker string, and otherwise returns what the platform's default
 * hostname verifier decides for the requested hostname.
 */
package welvilio.http;

import welvilio.log.LoggerHolder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * URL主机校验，拒绝包含特定标记的对端主机，其余交由系统默认主机名校验器校验
 *
 */
final class PeerHostVerifier implements HostnameVerifier {

    public final boolean verify(String hostname, SSLSession session) {
        String peerHost = session.getPeerHost();
        if (peerHost != null) {
            LoggerHolder.getLogger().info("peerHost : " + peerHost);
        }
        if (peerHost != null && peerHost.contains("317844B0CDB0A832")) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
