/*
 * Reads the app's package name and version name once, at construction, and keeps them. The version
 * stays the empty string when the package lookup fails or yields no versionName.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.welvilio.agent.android.AgentConfig;

import welvilio.log.LoggerHolder;

/**
 * What the agent reads once about the app: its package name and version.
 */
public final class DataCache {
    private final String packageName;
    private String appVersion = "";

    public DataCache(Context context, AgentConfig config) {
        this.packageName = context.getPackageName();
        try {
            // Flags 0 asks only for basic package info, which is enough for versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info.versionName != null) {
                appVersion = info.versionName;
            }
        } catch (Exception e) {
            // The failure is logged and swallowed, so building the cache never throws from this
            // lookup.
            LoggerHolder.getLogger().error("BRSDK-DC", e);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
