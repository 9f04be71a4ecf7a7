/*
 * Hands an opened URLConnection back unchanged after marking it with a zero-length MethodTiming
 * record that carries its URL; a null connection goes back with no record.
 */
package com.welvilio.agent.android.instrumentation;

import java.net.URLConnection;

/**
 * Connections opened by the app pass through here; the agent notes the URL while it runs, and the
 * connection is returned as it is, so a caller's cast to HttpURLConnection or HttpsURLConnection
 * holds.
 */
public final class HttpInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        if (connection != null) {
            String url = connection.getURL().toString();
            // enter and exit run back to back, so the record marks the opening and times no
            // network work.
            MethodTiming.exit("URLConnection", MethodTiming.enter("URLConnection", "openConnection", url));
        }
        return connection;
    }
}
