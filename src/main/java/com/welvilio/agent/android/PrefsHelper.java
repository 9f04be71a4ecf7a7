/*
 * Static access to the SharedPreferences that Harvester.getConfigPrefs returns. The prefs are
 * fetched again on every call, so these helpers start working as soon as the Harvester opens them.
 */
package com.welvilio.agent.android;

import android.content.SharedPreferences;

import welvilio.com.welvilio.agent.android.harvest.Harvester;

import java.util.Set;

/**
 * Reads and writes the agent's "configuration" preferences. Before the Harvester has opened them,
 * reads give the empty value and writes are dropped.
 */
public final class PrefsHelper {

    private static SharedPreferences prefs() {
        return Harvester.getConfigPrefs();
    }

    public static String getString(String key) {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString(key, "");
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // commit writes to disk before it returns, so a caller on the main thread waits for
            // the write.
            p.edit().putString(key, value).commit();
        }
    }

    public static long getLong(String key) {
        SharedPreferences p = prefs();
        // A result of 0 means either a stored 0, a missing key, or preferences not yet opened.
        return p == null ? 0 : p.getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, value).commit();
        }
    }

    public static void remove(String key) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().remove(key).commit();
        }
    }

    /** The values of a string set, or null when none is kept. */
    public static String[] getStringSetArray(String key) {
        SharedPreferences p = prefs();
        Set set = p == null ? null : p.getStringSet(key, null);
        // The order of the returned array follows the set's iteration, which is not defined.
        return set == null ? null : (String[]) set.toArray(new String[set.size()]);
    }

    /** The values of a string kept joined with ';', or null when none is kept. */
    public static String[] getJoinedStrings(String key) {
        String joined = getString(key);
        // "a;b" gives ["a", "b"], and split drops trailing empty strings, so "a;" gives ["a"]; an
        // empty or missing value gives null.
        return joined.length() == 0 ? null : joined.split(";");
    }
}
