/*
 * Collects sessions and events in memory and turns them into Session protobuf builders for upload.
 * addSession and addEvent each create a SessionEntry with a call time in microseconds since launch
 * and append it to a synchronized list. buildSessions later turns both lists into builders,
 * removes what it built, and adds the number built to a counter kept in shared preferences. Events
 * live in a static list, while sessions belong to the singleton that getInstance creates.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.SharedPreferences;
import android.os.SystemClock;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * session的存储管理
 */
public final class SessionManager {
    /**
     * Static and synchronized, so events added from any thread end up in one list, whichever
     * SessionManager instance added them.
     */
    private static List events;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static SessionManager instance;
    /**
     * Sessions added through the singleton; synchronized because producers and buildSessions may
     * run on different threads.
     */
    private List sessions;
    private Logger logger;

    static {
        events = Collections.synchronizedList(new ArrayList());
        preferences = AgentPreferences.getPreferences();
        editor = preferences.edit();
    }

    private SessionManager() {
        this.logger = LoggerHolder.getLogger();
        this.sessions = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static SessionManager getInstance() {
        if(instance == null) {
            instance = new SessionManager();
        }

        return instance;
    }

    /**
     * Null or empty id and name are stored as empty strings, so a session is always recorded. The
     * call time is uptime minus the launch uptime, converted from milliseconds to microseconds:
     * uptime 5000 ms and launch 2000 ms give 3,000,000.
     */
    public final void addSession(String sessionId, String sessionName) {
        if(sessionId == null || sessionId.length() <= 0) {
            sessionId = "";
        }

        if(sessionName == null || sessionName.length() <= 0) {
            sessionName = "";
        }

        SessionEntry session = new SessionEntry(this);
        session.sessionId = sessionId;
        session.sessionName = sessionName;
        session.callTimeUs = (SystemClock.uptimeMillis() - AgentConfig.getInstance().getLaunchUptime()) * 1000L;
        this.sessions.add(session);
    }

    /**
     * Events with a null or empty id are silently dropped. The name and params are stored as
     * given, and the time is measured from the launch uptime of Agent's current session, not from
     * AgentConfig.
     */
    public final void addEvent(String eventId, String eventName, Map params) {
        if(eventId != null && eventId.length() > 0) {
            SessionEntry event = new SessionEntry(this);
            event.sessionId = eventId;
            event.sessionName = eventName;
            event.params = params;
            event.callTimeUs = (SystemClock.uptimeMillis() - Agent.getImpl().getSession().getLaunchUptime()) * 1000L;
            events.add(event);
        }
    }

    /**
     * Sessions come first and events after them, each turned into a Session builder. The built
     * entries are then removed from both lists, so each entry is sent only once.
     */
    public final ArrayList buildSessions() {
        ArrayList sessions = new ArrayList();
        // Copies the list so the loop reads a fixed set while other threads keep adding; the same
        // copy later drives removeAll.
        List sessionSnapshot = new ArrayList(this.sessions);
        Iterator iterator = sessionSnapshot.iterator();
        SessionEntry session;
        while(iterator.hasNext()) {
            session = (SessionEntry)iterator.next();
            PBSDKData.Session.Builder eventBuilder = PBSDKData.Session.newBuilder();
            eventBuilder.setSessionId(session.sessionId);
            eventBuilder.setSessionName(session.sessionName);
            eventBuilder.setCallTimeUs(session.callTimeUs);
            // A new device state snapshot is built for each entry at build time, not at the time
            // the entry was recorded.
            eventBuilder.setDeviceStateInfo(DeviceStateManager.getInstance().buildDeviceStateInfo());
            sessions.add(eventBuilder);
            if(AgentConfig.initialized) {
                this.logger.info("Session { id=\'" + eventBuilder.getSessionId() + "\' name=\'" + eventBuilder.getSessionName() + "\' time=\'" + eventBuilder.getCallTimeUs() + "\' }");
            }
        }

        List eventSnapshot = new ArrayList(events);
        iterator = eventSnapshot.iterator();

        while(iterator.hasNext()) {
            session = (SessionEntry)iterator.next();
            PBSDKData.Session.Builder builder = PBSDKData.Session.newBuilder();
            builder.setSessionId(session.sessionId);
            builder.setSessionName(session.sessionName);
            builder.setCallTimeUs(session.callTimeUs);
            Map map = session.getParams();
            if(map == null) {
                map = Collections.EMPTY_MAP;
            }
            JSONObject jsonobject = new JSONObject();
            Map.Entry entry;
            // A null params map is treated as empty, because addEvent never checks params.
            for(Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                entry = (Map.Entry) it.next();
                String s;
                Object obj;
                // Keys must be Strings; any other key type makes this cast throw
                // ClassCastException and stops the whole build.
                s = (String) entry.getKey();
                obj = entry.getValue();
                // Values that are neither String nor Number are stored as their toString() text. A
                // null value is stored as JSON null.
                if(!(obj instanceof String) && !(obj instanceof Number)) {
                    obj = obj == null ? JSONObject.NULL : obj.toString();
                }

                // A parameter that JSONObject rejects is logged and skipped, and the event is
                // still built with its remaining parameters.
                try {
                    jsonobject.put(s, obj);
                } catch (JSONException e) {
                    logger.error("event param error", e);
                    e.printStackTrace();
                }
            }


            // An event with no parameters gets the text "{}".
            builder.setKv(jsonobject.toString());
            builder.setDeviceStateInfo(DeviceStateManager.getInstance().buildDeviceStateInfo());
            sessions.add(builder);
            if(AgentConfig.initialized) {
                this.logger.info("Session { id=\'" + builder.getSessionId() + "\' name=\'" + builder.getSessionName() + "\' kv=\'" + builder.getKv() + "\'" + "time=\'" + builder.getCallTimeUs() + "\' }");
            }
        }

        // Only the entries built above are removed; anything added by another thread meanwhile is
        // kept for the next build.
        events.removeAll(eventSnapshot);
        this.sessions.removeAll(sessionSnapshot);
        // The stored counter grows by the total number of builders returned, including when that
        // number is zero; commit writes synchronously before the list is returned.
        int sessionCount = preferences.getInt("welvilio_agent_count", 0);
        editor.putInt("welvilio_agent_count", sessionCount + sessions.size());
        editor.commit();
        return sessions;
    }
}
