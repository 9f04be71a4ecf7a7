package com.welvilio.agent.android.instrumentation;

import java.net.URLConnection;

/**
 * Connections opened by the app pass through here; the connection is returned as it is, so a
 * caller's cast to HttpURLConnection or HttpsURLConnection holds.
 */
public final class HttpInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        if (connection != null) {
            MethodTiming.exit("URLConnection", connection.getURL().toString(), MethodTiming.enter());
        }
        return connection;
    }
}
