/*
 * Static wrappers that time JSONArray parsing and serialising through MethodTiming, closing each
 * record in a finally block.
 */
package com.welvilio.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray calls made through the agent: each call is done as written, and timed by the agent
 * while it runs.
 */
public final class JSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        String call = MethodTiming.enter("JSONArray", "init", "");
        try {
            // A JSONException from bad text still passes through the finally, so the record is
            // closed before the exception reaches the caller.
            return new JSONArray(json);
        } finally {
            MethodTiming.exit("JSONArray", call);
        }
    }

    public static String toString(JSONArray json) {
        String call = MethodTiming.enter("JSONArray", "toString", "");
        try {
            // A null json throws NullPointerException here after the record was opened; the
            // finally still closes it.
            return json.toString();
        } finally {
            MethodTiming.exit("JSONArray", call);
        }
    }
}
