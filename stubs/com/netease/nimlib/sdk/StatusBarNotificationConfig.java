/*
 * Stand-in for NIM's StatusBarNotificationConfig: how message notifications look. Handed over with
 * the options; the stand-in posts no notifications.
 */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {

    public Class<? extends Activity> notificationEntrance;
    public boolean notificationFolded;
    public int notificationSmallIconId;
    public int notificationColor;
    public String notificationSound;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
}
