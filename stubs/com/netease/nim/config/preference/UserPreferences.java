/*
 * Stand-in for the app's NIM helper UserPreferences: the user's notification settings (kept as JSON)
 * and whether team-icon updates are ignored.
 */
package com.netease.nim.config.preference;

import android.app.Activity;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPreferences {

    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
    private static final String KEY_MSG_IGNORE = "KEY_MSG_IGNORE";

    public static boolean getMsgIgnore() {
        return Preferences.getSharedPreferences().getBoolean(KEY_MSG_IGNORE, false);
    }

    /** The saved settings, or null when none were saved. */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            String entrance = object.optString("notificationEntrance", null);
            if (entrance != null) {
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            }
            config.notificationFolded = object.optBoolean("notificationFolded");
            config.notificationSmallIconId = object.optInt("notificationSmallIconId");
            config.notificationColor = object.optInt("notificationColor");
            config.notificationSound = object.optString("notificationSound", null);
            config.ledARGB = object.optInt("ledARGB");
            config.ledOnMs = object.optInt("ledOnMs");
            config.ledOffMs = object.optInt("ledOffMs");
            return config;
        } catch (JSONException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject object = new JSONObject();
        try {
            if (config.notificationEntrance != null) {
                object.put("notificationEntrance", config.notificationEntrance.getName());
            }
            object.put("notificationFolded", config.notificationFolded);
            object.put("notificationSmallIconId", config.notificationSmallIconId);
            object.put("notificationColor", config.notificationColor);
            object.put("notificationSound", config.notificationSound);
            object.put("ledARGB", config.ledARGB);
            object.put("ledOnMs", config.ledOnMs);
            object.put("ledOffMs", config.ledOffMs);
        } catch (JSONException e) {
            return;
        }
        Preferences.getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toString()).commit();
    }
}
