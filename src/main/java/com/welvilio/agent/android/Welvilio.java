/*
 * Records the launch clocks, copies the manifest meta-data into the AgentConfig singleton, sets
 * AgentConfig.initialized, and then hands over to AgentImpl.init. Failures in the package lookup
 * or in init are logged under "BRSDK-START" and never reach the app. Missing keys leave the app
 * key and config URL empty.
 */
package com.welvilio.agent.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.AgentImpl;
import welvilio.log.LoggerHolder;

/**
 * The agent's start: the app calls Welvilio.start(this) from its Application.onCreate. The app key,
 * the config URL and the report switches come from the manifest's meta-data WELVILIO_APPKEY,
 * WELVILIO_CONFIG_URL, WELVILIO_INTERACT_REPORT (method timing with CPU samples),
 * WELVILIO_ACTION_REPORT (sessions and page records) and WELVILIO_CPU_REPORT (the ANR watch).
 */
public final class Welvilio {
    public static Thread startThread;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    /** Builds the agent's settings and starts it; a failed licence check stops it again. */
    public static void start(Context ctx) {
        // The application context is kept, when there is one, so the static field does not hold an
        // Activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        AgentConfig config = AgentConfig.getInstance();
        // The launch clocks are read first, so every later launch-relative time
        // (ActivityInfo.toUs, CrashTrail) is measured from as near the start as possible.
        config.setLaunchUptime(SystemClock.uptimeMillis());
        config.setLaunchElapsedTime(SystemClock.elapsedRealtime());
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerHolder.getLogger().error("BRSDK-START", e);
        }
        // Bundle.getString gives null for a missing key and also for a value that is not a String;
        // a purely numeric key stored as an Integer, for example, is not set.
        if (meta != null && meta.getString("WELVILIO_APPKEY") != null) {
            config.setAppKey(meta.getString("WELVILIO_APPKEY"));
        }
        if (meta != null && meta.getString("WELVILIO_CONFIG_URL") != null) {
            config.setConfigUrl(meta.getString("WELVILIO_CONFIG_URL"));
        }
        if (meta != null) {
            // getBoolean gives false for a missing key, so an absent switch turns that report off.
            config.setInteractReportEnabled(meta.getBoolean("WELVILIO_INTERACT_REPORT"));
            config.setActionReportEnabled(meta.getBoolean("WELVILIO_ACTION_REPORT"));
            config.setCpuReportEnabled(meta.getBoolean("WELVILIO_CPU_REPORT"));
        }
        // The flag is set before init, so it stays true even when init throws.
        AgentConfig.initialized = true;
        try {
            AgentImpl.init(context, config);
        } catch (Exception e) {
            LoggerHolder.getLogger().error("BRSDK-START", e);
        }
    }
}
