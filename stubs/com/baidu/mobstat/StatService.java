/*
 * Stand-in for Baidu mobstat's StatService. The statistics server cannot be had; the stand-in takes
 * each page start/end and event and writes it to the log (tag StatService), nothing more.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";

    public static void onResume(Context context) {
        Log.d(TAG, "page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d(TAG, "event " + eventId + " label=" + label + " count=" + count);
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " label=" + label + " count=" + count + " " + attributes);
    }
}
