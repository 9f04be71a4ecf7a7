/*
 * Stand-in for the app's NIM helper DemoCache: the application context, the signed-in IM account and
 * the notification settings, kept for the other NIM helpers.
 */
package com.netease.nim.config.preference;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class DemoCache {

    private static Context context;
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        DemoCache.notificationConfig = notificationConfig;
    }
}
