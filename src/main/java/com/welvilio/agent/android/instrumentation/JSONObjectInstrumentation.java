package com.welvilio.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject calls made through the agent: each call is done as written and timed.
 */
public final class JSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        long start = MethodTiming.enter();
        try {
            return new JSONObject(json);
        } finally {
            MethodTiming.exit("JSONObject", "init", start);
        }
    }

    public static String toString(JSONObject json) {
        long start = MethodTiming.enter();
        try {
            return json.toString();
        } finally {
            MethodTiming.exit("JSONObject", "toString", start);
        }
    }
}
