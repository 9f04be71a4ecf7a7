package com.welvilio.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray calls made through the agent: each call is done as written and timed.
 */
public final class JSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        long start = MethodTiming.enter();
        try {
            return new JSONArray(json);
        } finally {
            MethodTiming.exit("JSONArray", "init", start);
        }
    }

    public static String toString(JSONArray json) {
        long start = MethodTiming.enter();
        try {
            return json.toString();
        } finally {
            MethodTiming.exit("JSONArray", "toString", start);
        }
    }
}
