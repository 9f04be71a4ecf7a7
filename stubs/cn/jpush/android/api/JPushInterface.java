/*
 * Stand-in for JPush's JPushInterface. The push cloud cannot be had, so no push arrives; the stand-in
 * takes what the app sets (alias, tags, notification builders) and gives the app a
 * registration id of its own, made at the first init and kept in the app's SharedPreferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        getRegistrationID(context);
    }

    /**
     * This stub makes the id locally as a dashless random UUID kept in preferences, unlike JPush,
     * whose id is assigned by its server.
     */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).commit();
        }
        return id;
    }

    public static void setStatisticsEnable(boolean enable) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
    }

    /** No push arrives here, so stopping and resuming it change nothing. */
    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        Log.d(TAG, "notification opened " + msgId);
    }
}
