/*
 * Holds one recorded session or event (id, name, optional params map and call time in
 * microseconds), whose fields SessionManager fills in directly.
 */
package welvilio.com.welvilio.agent.android.harvest;

import java.util.Map;

/**
 * session的bean
 */
public final class SessionEntry {
    Map params;
    String sessionId;
    String sessionName;
    long callTimeUs;

    public SessionEntry(SessionManager manager) {
        this.sessionId = "";
        this.sessionName = "";
        this.callTimeUs = 0L;
    }

    public final Map getParams() {
        return this.params;
    }

}
