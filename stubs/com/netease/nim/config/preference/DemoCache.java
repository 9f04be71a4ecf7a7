/*
 * Stand-in for the app's NIM helper DemoCache: the application context, kept for the other NIM
 * helpers; the IM account and notification settings it is handed are read by none.
 */
package com.netease.nim.config.preference;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class DemoCache {

    private static Context context;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
    }
}
