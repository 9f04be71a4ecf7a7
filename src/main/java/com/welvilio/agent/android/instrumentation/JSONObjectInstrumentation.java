/*
 * Static wrappers that time JSONObject parsing and serialising through MethodTiming, closing each
 * record in a finally block.
 */
package com.welvilio.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject calls made through the agent: each call is done as written, and timed by the agent
 * while it runs.
 */
public final class JSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        String call = MethodTiming.enter("JSONObject", "init", "");
        try {
            // A JSONException from bad text still passes through the finally, so the record is
            // closed before the exception reaches the caller.
            return new JSONObject(json);
        } finally {
            MethodTiming.exit("JSONObject", call);
        }
    }

    public static String toString(JSONObject json) {
        String call = MethodTiming.enter("JSONObject", "toString", "");
        try {
            // A null json throws NullPointerException here after the record was opened; the
            // finally still closes it.
            return json.toString();
        } finally {
            MethodTiming.exit("JSONObject", call);
        }
    }
}
