/*
 * Holds two kinds of state. The static fields are shared by the whole agent: flags, the app
 * context, a lock, and the agent's server hosts with their resolved address sets. The instance
 * fields are the settings on the single AgentConfig from getInstance. Welvilio.start fills the
 * instance from the manifest and the launch clocks before AgentImpl.init, and other parts read it
 * later. resolveHostAddresses records a server's host name and every IP it resolves to in one of
 * three sets, so the agent can recognise its own connections. LogSink routes the agent's messages
 * to the shared logger.
 */
package com.welvilio.agent.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import welvilio.com.welvilio.agent.android.harvest.Harvester;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The agent's settings (set by the Welvilio start facade) and its shared run state: the launch
 * times, whether it runs, the device key the config server gave, and the addresses of its own
 * servers, whose traffic it leaves out of what it measures.
 */
public final class AgentConfig {
    public static final LogSink logSink = new LogSink();
    /** True once the agent has read its settings; the detailed logs are written then. */
    public static boolean initialized;
    /** Logs the requests and responses the agent sends and receives. */
    public static boolean enabledFlag;
    public static boolean netLogEnabled;
    /** Keeps the raw network events in a backup file (getConfigTag). */
    public static boolean backupEnabled;
    /** Saves the network results at exit. */
    public static boolean backupNetResults;
    /** The fallback config addresses are tried with http:// instead of https://. */
    public static boolean httpConfigUsed;
    public static Context appContext;
    /**
     * Shared lock for callers; nothing in this class takes it.
     */
    public static final Lock lock = new ReentrantLock();

    private static AgentConfig instance;
    private static AgentController listener;
    private static Harvester harvester;
    private static int launchCount;
    private static String configHost = "";
    private static String uploadHost = "";
    private static String uploadUrl = "";
    /**
     * These are synchronized wrappers, so a single add or clear is atomic, but a caller iterating
     * a set from the getters must synchronize on that set.
     */
    private static final Set configAddresses = Collections.synchronizedSet(new HashSet());
    private static final Set uploadAddresses = Collections.synchronizedSet(new HashSet());
    private static final Set tcpingAddresses = Collections.synchronizedSet(new HashSet());

    /**
     * The string settings start empty rather than null, so checks such as isConfigLoaded's length
     * test never meet null.
     */
    private String appKey = "";
    private String configUrl = "";
    private String networkProbeUrl = "";
    private String appName = "";
    private String configTag = "";
    /**
     * This is volatile because one thread writes it at start and shutdown while lifecycle hooks on
     * other threads read it without a lock.
     */
    private volatile boolean debugEnabled;
    private boolean asynchronous;
    /**
     * Network monitoring and crash reports default to on; the other switches default to off until
     * set.
     */
    private boolean networkMonitorEnabled = true;
    private boolean tcpPingEnabled;
    private boolean locationService;
    private boolean interactReportEnabled;
    private boolean cpuReportEnabled;
    private boolean actionReportEnabled;
    private boolean crashReportEnabled = true;
    private int pingInterval = 5000;
    private long launchUptime;
    private long launchElapsedTime;
    private Handler handler;

    /**
     * Synchronized lazy creation, so two threads calling at once cannot make two instances.
     */
    public static synchronized AgentConfig getInstance() {
        if (instance == null) {
            instance = new AgentConfig();
        }
        return instance;
    }

    /** The app's key (the session id the config and upload requests carry). */
    public String getSessionId() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getNetworkProbeUrl() {
        return networkProbeUrl;
    }

    /** The device key the config server answered; uploads are encrypted with it. */
    public String getAppName() {
        return appName;
    }

    public void setAppName(String deviceKey) {
        this.appName = deviceKey;
    }

    /** Path of the network backup file; empty when none is kept. */
    public String getConfigTag() {
        return configTag;
    }

    /** True while the agent runs (set by Agent.start, cleared by the shutdown). */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    public boolean isAsynchronous() {
        return asynchronous;
    }

    public boolean isNetworkMonitorEnabled() {
        return networkMonitorEnabled;
    }

    public boolean isTcpPingEnabled() {
        return tcpPingEnabled;
    }

    public boolean isLocationService() {
        return locationService;
    }

    public boolean isInteractReportEnabled() {
        return interactReportEnabled;
    }

    public void setInteractReportEnabled(boolean enabled) {
        this.interactReportEnabled = enabled;
    }

    public boolean isCpuReportEnabled() {
        return cpuReportEnabled;
    }

    public void setCpuReportEnabled(boolean enabled) {
        this.cpuReportEnabled = enabled;
    }

    public boolean isActionReportEnabled() {
        return actionReportEnabled;
    }

    public void setActionReportEnabled(boolean enabled) {
        this.actionReportEnabled = enabled;
    }

    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    /** True once a config response has given the device key. */
    public boolean isConfigLoaded() {
        // The device key starts empty and becomes non-empty only through setAppName; "" gives
        // false.
        return appName.length() > 0;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public long getLaunchUptime() {
        return launchUptime;
    }

    public void setLaunchUptime(long uptime) {
        this.launchUptime = uptime;
    }

    public long getLaunchElapsedTime() {
        return launchElapsedTime;
    }

    public void setLaunchElapsedTime(long elapsed) {
        this.launchElapsedTime = elapsed;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The channel the app was published on, from the manifest's "WELVILIO_CHANNEL" meta-data. */
    public String resolveChannelId(Context context) {
        // Any failure in the lookup is logged under "BRSDK-CH" and gives "", the same as an absent
        // key.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("WELVILIO_CHANNEL") != null) {
                // String.valueOf is used because a manifest meta-data value may be stored as a
                // number or boolean rather than a String; a channel of 1001, for example, comes
                // back as an Integer.
                return String.valueOf(info.metaData.get("WELVILIO_CHANNEL"));
            }
        } catch (Exception e) {
            LoggerHolder.getLogger().error("BRSDK-CH", e);
        }
        return "";
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setListener(AgentController agent) {
        listener = agent;
    }

    public static void setHarvester(Harvester manager) {
        harvester = manager;
    }

    /** The response code of the last upload. */
    public static void setLaunchCount(int count) {
        launchCount = count;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public static String getConfigHost() {
        return configHost;
    }

    public static String getUploadHost() {
        return uploadHost;
    }

    public static Set getConfigAddresses() {
        return configAddresses;
    }

    public static Set getUploadAddresses() {
        return uploadAddresses;
    }

    public static Set getTcpingAddresses() {
        return tcpingAddresses;
    }

    /**
     * Notes the addresses of one of the agent's servers (kind 0 config, 1 upload, 2 ping), so its
     * own traffic is not reported. A URL or a bare host is taken; clear starts the set anew.
     */
    public static void resolveHostAddresses(String address, int kind, boolean clear) {
        // Any kind other than 0 or 1 selects the ping set.
        Set set = kind == 0 ? configAddresses : (kind == 1 ? uploadAddresses : tcpingAddresses);
        try {
            String host = address;
            // Only a full URL updates the host fields: kind 0 sets configHost, kind 1 sets
            // uploadHost and uploadUrl, and kind 2 sets neither. A bare host name only goes into
            // the set.
            if (address.contains("://")) {
                URL url = new URL(address);
                host = url.getHost();
                if (kind == 0) {
                    configHost = host;
                } else if (kind == 1) {
                    uploadHost = host;
                    uploadUrl = address;
                }
            }
            // The clear comes after the URL is parsed, so a malformed URL throws before the set is
            // emptied and the old addresses stay.
            if (clear) {
                set.clear();
            }
            set.add(host);
            // This does a blocking DNS lookup; if it fails, the host name added just before stays
            // in the set without any IPs.
            for (InetAddress inet : InetAddress.getAllByName(host)) {
                set.add(inet.getHostAddress());
            }
        } catch (Exception e) {
            LoggerHolder.getLogger().error("BRSDK-DNS", e);
        }
    }

    /**
     * The agent's own log of what it does, written to the agent's logger.
     */
    public static final class LogSink {
        /**
         * The logger is taken once, when the sink is created along with the AgentConfig class.
         */
        private final Logger logger = LoggerHolder.getLogger();

        public void info(String msg) {
            logger.info(msg);
        }

        public void debug(String msg) {
            logger.debug(msg);
        }

        /**
         * There is no separate trace level: trace goes to debug, notice and recordEvent go to
         * info, and recordError goes to error.
         */
        public void trace(String msg) {
            logger.debug(msg);
        }

        public void notice(String msg) {
            logger.info(msg);
        }

        public void warn(String msg) {
            logger.warn(msg);
        }

        public void error(String msg) {
            logger.error(msg);
        }

        public void recordEvent(String event) {
            logger.info(event);
        }

        public void recordError(String msg) {
            logger.error(msg);
        }
    }
}
