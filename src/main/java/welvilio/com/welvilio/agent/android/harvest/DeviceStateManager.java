/*
 * Keeps one process-wide snapshot of device state (network type and access mode, memory, CPU load,
 * storage, battery, orientation, location, rotation lock, signal) and turns it into a
 * DeviceStateInfo builder. getInstance creates the instance lazily from AgentImpl's context, and
 * refresh pulls most values on demand. BatteryReceiver writes the battery level into a
 * package-private field, and the other receivers, listeners and tasks started here are given this
 * instance. CPU load needs two samples: static counters keep the previous /proc readings, so the
 * first sample only primes them.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import welvilio.com.welvilio.agent.android.AgentImpl;
import welvilio.com.welvilio.agent.android.util.SystemUtils;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.sdk.proto.PBSDKData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

public final class DeviceStateManager {

    /**
     * Previous /proc/stat total and idle clock ticks and previous process ticks. Zero in both
     * total and process means no baseline yet, and being static they outlive any one instance.
     */
    private static long lastTotalCpuTime = 0, lastProcessCpuTime = 0, lastIdleCpuTime = 0;
    /**
     * The static registration flags are set by each register call and cleared by
     * unregisterReceivers, which skips anything not marked registered.
     */
    private static boolean screenReceiverRegistered = false;
    private static boolean batteryReceiverRegistered = false;
    private static boolean contentObserverRegistered = false;
    // 单例
    private static DeviceStateManager instance = null;
    // 变量
    /** 经度 **/
    double gpsLongitude = 0.0;
    /** 纬度 **/
    double gpsLatitude = 0.0;
    /** 网络类型 **/
    private int netType = -1;
    /** 接入方式 **/
    private com.welvilio.sdk.proto.PBSDKData.AccessMode accessMode = com.welvilio.sdk.proto.PBSDKData.AccessMode.Wifi;
    /** 信号质量 **/
    int signal = 0;
    /** APP内存使用 **/
    private float appMemory = 0.0f;
    /** APP CPU使用量 **/
    private float appCpu = 0.0f;
    /** 系统可用内存 **/
    private float systemAvailableMemory = 0.0f;
    /** 系统 CPU使用量 **/
    private float systemCpu = 0.0f;
    /** 系统可用存储 **/
    private float systemAvailableStorage = 0.0f;
    /** 系统可用电量 **/
    int availableBattery = 0;
    /** 横竖屏 **/
    private com.welvilio.sdk.proto.PBSDKData.OrientationType orientation = com.welvilio.sdk.proto.PBSDKData.OrientationType.Portrait;

    /**
     * Set from the GPS provider state in registerGpsMonitor.
     */
    boolean gpsOpen = false;
    private boolean bluetoothOpen = false;
    private boolean orientationLock = false;

    LocationManager locationManager;
    WifiManager wifiManager;
    WifiInfo wifiInfo;

    Logger logger = LoggerHolder.getLogger();
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver batteryReceiver;
    private ContentObserver settingsObserver;
    /**
     * readMemoryState may replace a null context with the one from TrafficState.
     */
    Context context = null;
    LocationListener locationListener = null;
    private TelephonyManager telephonyManager;
    private String memberId = "";
    private String kv;

    /**
     * Caches the content resolver and takes a first network-type reading. The context must be
     * non-null here, because it is dereferenced at once.
     */
    private DeviceStateManager(Context context) {
        this.context = context;
        contentResolver = this.context.getContentResolver();
        readNetworkType();
    }

    /**
     * Lazy and unsynchronized. The first call must come after AgentImpl holds a context.
     */
    public static DeviceStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceStateManager(AgentImpl.getContext());
        }
        return instance;
    }

    /**
     * netType is left unchanged when no network is active and available, or when the active type
     * is neither Wi-Fi nor mobile.
     */
    private void readNetworkType() {
        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityMgr) {
            logger.error("connectivityMgr null");
        } else {
            NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
            if (null == info || !info.isAvailable()) {
                logger.error("networkdInfo null or not available");
            } else {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = -1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = info.getSubtype();
                }
            }
        }
    }

    /**
     * appMemory is the process total PSS in MB, e.g. 51200 kB becomes 50.0. systemAvailableMemory
     * is availMem in MB, e.g. 2147483648 bytes becomes 2048.0.
     */
    private void readMemoryState() {
        try {
            int[] myMempid = new int[]{(int) android.os.Process.myPid()};
            // Only NullPointerException is caught below, so other failures reach the caller.
            if (context == null)
                context = TrafficState.getContext();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfo = activityManager
                    .getProcessMemoryInfo(myMempid);
            int memSize = memInfo[0].getTotalPss();
            // A negative PSS keeps the previous appMemory.
            if (memSize >= 0) {
                appMemory = (float) ((memSize / 1024.0));
            }
            // 系统运行内存
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            systemAvailableMemory = (float) (outInfo.availMem / 1024.0 / 1024);
        } catch (NullPointerException el) {
            logger.error("getMemState occur NullPointerException");
        }
    }

    /**
     * The first successful call only stores baselines; later calls compute percentages from the
     * deltas. Example: total 1000→1200, process 50→70, idle 600→700 gives appCpu = 20*100/200 = 10
     * and systemCpu = (200-100)*100/200 = 50.
     */
    private void updateCpuUsage() {
        long[] timeInfo = readSystemCpuTimes();
        long newTotalCpuTime, newIdleTime, newProcessTime;
        if (timeInfo[0] == -1) {
            logger.error("get total cpu time error");
        } else if (lastTotalCpuTime == 0 && lastProcessCpuTime == 0) {
            newTotalCpuTime = timeInfo[0];
            newProcessTime = readProcessCpuTime();

            // Negative readings leave the baselines at zero, so the next call tries to prime
            // again.
            if (newTotalCpuTime < 0 || newProcessTime < 0) {
            } else {
                lastTotalCpuTime = timeInfo[0];
                lastProcessCpuTime = readProcessCpuTime();
                lastIdleCpuTime = timeInfo[1];
            }
        } else {
            newTotalCpuTime = timeInfo[0];
            newProcessTime = readProcessCpuTime();
            newIdleTime = timeInfo[1];
            if (newTotalCpuTime == -1 || newProcessTime == -1) {
                logger.error("get total cpu time error");
            } else if (newProcessTime == lastProcessCpuTime || newTotalCpuTime == lastTotalCpuTime) {
            } else {
                appCpu = ((float) (newProcessTime - lastProcessCpuTime) * 100 / (newTotalCpuTime - lastTotalCpuTime));
                systemCpu = ((float) (newTotalCpuTime - lastTotalCpuTime - (newIdleTime - lastIdleCpuTime)) * 100 / (newTotalCpuTime - lastTotalCpuTime));

                // Baselines advance only after a successful computation, so a failed sample is
                // measured against the older reading next time.
                lastTotalCpuTime = newTotalCpuTime;
                lastProcessCpuTime = newProcessTime;
                lastIdleCpuTime = newIdleTime;
            }
        }
    }

    /**
     * 获取系统总CPU使用时间
     */
    private long[] readSystemCpuTimes() {
        // 第一个是total,第二个是idle

        long[] longArray = new long[2];
        // Index 0 holds the sum of the first seven counters of the aggregate cpu line (user, nice,
        // system, idle, iowait, irq, softirq) and index 1 the idle counter. A -1 in index 0 marks
        // failure.
        longArray[0] = -1;
        try {
            InputStream is = new FileInputStream("/proc/stat");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is), 1000);
            String cpuInfoString = reader.readLine();
            reader.close();
            if (cpuInfoString == null || cpuInfoString.length() <= 0) {
                return longArray;
            }
            // The line begins "cpu" followed by two spaces, so split(" ") leaves an empty token at
            // index 1 and the counters start at index 2. Example: "cpu  100 0 50 800 10 0 5 0"
            // gives total 965 and idle 800.
            String[] cpuInfos = cpuInfoString.split(" ");
            if (cpuInfos.length > 8) {
                long totalTime = Long.parseLong(cpuInfos[2])
                        + Long.parseLong(cpuInfos[3])
                        + Long.parseLong(cpuInfos[4])
                        + Long.parseLong(cpuInfos[5])
                        + Long.parseLong(cpuInfos[6])
                        + Long.parseLong(cpuInfos[7])
                        + Long.parseLong(cpuInfos[8]);
                longArray[0] = totalTime;
                longArray[1] = Long.parseLong(cpuInfos[5]);
            }
        } catch (IOException ex) {
            logger.error("BRSDK-DSI", ex);
        }
        return longArray;
    }

    /**
     * 获取APP内总CPU使用时间
     */
    private long readProcessCpuTime() {
        // Sums utime, stime, cutime and cstime (tokens 13 to 16) of /proc/<pid>/stat, in the same
        // clock ticks as /proc/stat. Returns -1 when the file is empty or unreadable.
        long appCpuTime = -1;
        try {
            int pid = android.os.Process.myPid();
            InputStream is = new FileInputStream("/proc/" + pid + "/stat");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is), 1000);
            String cpuInfoString = reader.readLine();
            reader.close();
            if (cpuInfoString == null || cpuInfoString.length() <= 0) {
                return appCpuTime;
            }
            String[] cpuInfos = cpuInfoString.split(" ");
            appCpuTime = Long.parseLong(cpuInfos[13])
                    + Long.parseLong(cpuInfos[14])
                    + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]);
        } catch (IOException ex) {
            logger.error("BRSDK-DSI", ex);
        }
        return appCpuTime;
    }

    /**
     * Sends screen off, screen on, unlock and system-dialog-close broadcasts to a new
     * ScreenStateReceiver bound to this instance.
     */
    public final void registerScreenReceiver() {
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenReceiver = new ScreenStateReceiver(this);
        context.registerReceiver(screenReceiver, screenStateFilter);
        screenReceiverRegistered = true;
    }

    public final void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once and
     * availableBattery is filled without waiting for a change.
     */
    public final void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver(this);
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batteryReceiverRegistered = true;
    }

    public final void setKv(String kv) {
        this.kv = kv;
    }

    public final com.welvilio.sdk.proto.PBSDKData.AccessMode getAccessMode() {
        return accessMode;
    }

    /**
     * Each unregister needs context, the stored object and its static flag. Clearing the flag
     * keeps a second call from unregistering again, which the platform would reject with
     * IllegalArgumentException.
     */
    public final void unregisterReceivers() {
        if (context != null && screenReceiver != null && screenReceiverRegistered) {
            context.unregisterReceiver(screenReceiver);
            screenReceiverRegistered = false;
        }
        if (context != null && batteryReceiver != null && batteryReceiverRegistered) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }
        if (context != null && settingsObserver != null && contentObserverRegistered) {
            contentResolver.unregisterContentObserver(settingsObserver);
            contentObserverRegistered = false;
        }
    }

    public final void refresh() {
        // Runs in this order: access mode, network type, the Bluetooth and rotation-lock block,
        // memory, CPU, the optional ping average, orientation, then free external storage.
        updateAccessMode();
        readNetworkType();
        // CHECKSTYLE:OFF
        settingsCheck:
        {
            // 判断蓝牙是否打开
            if (bluetoothOpen) {
                // The adapter is queried only while bluetoothOpen is already true. A missing
                // adapter breaks out of the labeled block, which also skips the rotation-lock
                // read.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (null == bluetoothAdapter) {
                    logger.error("BluetoothAdapter is " + "null while getting Bluetooth " + "switch");
                    // 无蓝牙适配器时跳过屏幕方向锁定检测
                    break settingsCheck;
                } else {
                    if (bluetoothAdapter.isEnabled()) {
                        bluetoothOpen = true;
                    } else {
                        bluetoothOpen = false;
                    }
                }
            }
            // CHECKSTYLE:ON
            try {
                if (null == contentResolver) {
                    logger.error("ContentResolver is " + "null while getting orientation " + "lock");
                } else {
                    // Any nonzero ACCELEROMETER_ROTATION value clears orientationLock. A missing
                    // setting keeps the previous value.
                    int autorotation = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION);
                    if (0 != autorotation) {
                        orientationLock = false;
                    } else {
                        orientationLock = true;
                    }
                }
            } catch (Settings.SettingNotFoundException e) {
                // 重力感应开关不存在
                logger.error("BRSDK-DSI", e);
            }
        }
        readMemoryState();
        updateCpuUsage();
        // signal is overwritten with the ping average only while TCP ping is enabled; otherwise it
        // keeps what listeners wrote.
        if (AgentConfig.getInstance().isTcpPingEnabled()) {
            signal = NativeTcpPing.getInstance().getPingAverage();
        }

        // 获取横竖屏
        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
            orientation = com.welvilio.sdk.proto.PBSDKData.OrientationType.Portrait;
        } else if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
            orientation = com.welvilio.sdk.proto.PBSDKData.OrientationType.Landscape;
        }

        String externalPath = SystemUtils.getExternalStoragePath();
        if (externalPath != null) {
            File file = new File(externalPath);
            // Free bytes converted to MB, e.g. 1073741824 becomes 1024.0. A null path keeps the
            // previous value.
            float avalibalMemoryMB = (float) (file.getFreeSpace() / 1024.0 / 1024);
            systemAvailableStorage = avalibalMemoryMB;
        }
    }

    private Timer wifiPingTimer;

    // 启动WIFIPing
    public final void startWifiPing() {

        // WifiRssiTask runs at a fixed rate, starting immediately, with AgentConfig's ping
        // interval as the period. An existing timer is reused, so each further call adds another
        // task to it.
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        if (null == wifiManager) {
            logger.error("Unable to retrieve reference to TelephonyManager. Disabling WifiPing listener.");
        } else {
            logger.info("start WifiPing listener.");
            if (wifiPingTimer == null) {
                wifiPingTimer = new Timer();
            }
            wifiPingTimer.scheduleAtFixedRate(new WifiRssiTask(this), 0, AgentConfig.getInstance().getPingInterval());
        }
    }

    /**
     * Cancelling the timer drops all of its scheduled tasks. Clearing wifiManager makes the next
     * start look it up again. Does nothing when wifiManager is already null.
     */
    public final void stopWifiPing() {
        if (wifiManager != null) {
            synchronized (wifiManager) {
                if (wifiPingTimer != null) {
                    wifiPingTimer.cancel();
                    wifiPingTimer = null;
                }
                wifiManager = null;
            }
        }
    }

    /**
     * Returns true as soon as any network, not only the active one, reports CONNECTED. Returns
     * false when the manager or the list is missing.
     */
    public final boolean isNetworkConnected() {
        boolean networkConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return networkConnected;
        }
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info == null || info.length <= 0) {
            return networkConnected;
        }
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return networkConnected;
    }

    private PhoneStateListener signalStrengthListener;

    /**
     * Skipped when no SIM is present. Repeated calls reuse one SignalStrengthListener.
     */
    public final void startTcpPing() {
        // The TelephonyManager is looked up lazily and kept until stopTcpPing clears it.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (null == telephonyManager) {
            logger.error("Unable to retrieve reference to TelephonyManager. Disabling TCPPing listener.");
        } else {
            int simState = telephonyManager.getSimState();
            if (TelephonyManager.SIM_STATE_ABSENT == simState) {
                logger.warn("no SIM. Disabling TCPPing listener.");
            } else {
                logger.info("start TCPPing listener.");
                if (signalStrengthListener == null) {
                    signalStrengthListener = new SignalStrengthListener(this);
                }
                telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }

    /**
     * Removes the listener registered in startTcpPing and drops the reference.
     */
    public final void stopTcpPing() {
        if (telephonyManager != null) {
            synchronized (telephonyManager) {
                if (signalStrengthListener != null) {
                    // LISTEN_NONE is how the telephony API detaches a listener. Clearing
                    // telephonyManager makes the next start fetch it again.
                    telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
                    signalStrengthListener = null;
                }
                telephonyManager = null;
            }
        }
    }

    /**
     * 获取deviceStateInfo
     *
     * @return 返回builder
     */
    public final PBSDKData.DeviceStateInfo.Builder buildDeviceStateInfo() {
        PBSDKData.DeviceStateInfo.Builder stateBuilder = PBSDKData.DeviceStateInfo.newBuilder();

        stateBuilder.setAppCpu(appCpu);
        stateBuilder.setAppMemory(appMemory);
        stateBuilder.setAccessMode(accessMode);
        stateBuilder.setGpsLatitude(gpsLatitude);
        stateBuilder.setGpsLongitude(gpsLongitude);
        stateBuilder.setNetType(netType);
        stateBuilder.setSignal(signal);
        stateBuilder.setOrientation(orientation);
        stateBuilder.setIsGpsOpen(gpsOpen);
        stateBuilder.setMemberId(memberId);
        stateBuilder.setIsOrientationLock(orientationLock);
        stateBuilder.setSystemAvailableStorage(systemAvailableStorage);
        stateBuilder.setSystemAvailableMemory(systemAvailableMemory);
        // The clamp also writes back to the field: values above 100 become 100, and negative
        // values become 1, e.g. -5 becomes 1.
        if (availableBattery > 100) {
            logger.info("availableBattery over 100");
            availableBattery = 100;
        }
        if (availableBattery < 0) {
            logger.info("availableBattery less 0");
            availableBattery = 1;
        }
        stateBuilder.setSystemAvailableBattery(availableBattery);
        stateBuilder.setSystemCpu(systemCpu);
        // kv is read once into a local, and only a non-null, non-empty value is put in the
        // builder.
        String kv1 = kv;
        if (kv1 != null && !"".equals(kv1)) {
            stateBuilder.setKv(kv1);
        }
        // CHECKSTYLE:OFF
        if (appCpu <= 0 || systemCpu <= 0) {
            // A non-positive CPU value, as on a first call that only primed baselines, triggers
            // one more sample and overwrites both builder CPU fields.
            updateCpuUsage();
            stateBuilder.setAppCpu(appCpu);
            stateBuilder.setSystemCpu(systemCpu);
        }
        // The string form detects Infinity or NaN. The builder gets 99 while the field keeps the
        // original value.
        if (("" + appCpu).contains("Infinity") || ("" + appCpu).contains("NaN")) {
            logger.info("DeviceState APP CPU Infinity OR NaN");
            stateBuilder.setAppCpu(99);
        }
        if (("" + systemCpu).contains("Infinity") || ("" + systemCpu).contains("NaN")) {
            logger.info("DeviceState System CPU Infinity OR NaN");
            stateBuilder.setSystemCpu(99);
        }
        // CHECKSTYLE:ON
        if (signal == 2000 && AgentConfig.getInstance().isTcpPingEnabled()) {
            // A signal of exactly 2000 triggers a fresh ping average, but only while TCP ping is
            // enabled.
            signal = NativeTcpPing.getInstance().getPingAverage();
            stateBuilder.setSignal(signal);
        }

        // Non-positive values are reported as 1.11. NaN compares false here and keeps the 99 set
        // above, while negative infinity ends as 1.11.
        if (appCpu <= 0)
            stateBuilder.setAppCpu(1.11f);
        if (systemCpu <= 0)
            stateBuilder.setSystemCpu(1.11f);
        if (AgentConfig.initialized) {
            logger.debug(toString());
        }
        return stateBuilder;
    }

    /**
     * Re-reads memory on every call before returning.
     */
    public final double getAppMemory() {
        readMemoryState();
        return appMemory;
    }

    /**
     * Takes one CPU sample. Right after priming this returns the previous appCpu, initially 0.
     */
    public final double getAppCpu() {
        updateCpuUsage();
        return appCpu;
    }

    /**
     * 获取接入方式
     *
     * @return 是否获取成功
     */
    public final boolean updateAccessMode() {
        // The default is Net, and Wi-Fi maps to Wifi. On mobile, the lowercased extra info maps to
        // Wap when it contains "wap" or equals "#777", and anything else maps to Net. Returns
        // false and leaves accessMode unchanged when no network is available or any exception
        // occurs.
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
            if (null == info || !info.isAvailable()) {
                logger.error("NetworkInfo null or not available");
            } else {
                com.welvilio.sdk.proto.PBSDKData.AccessMode mode = com.welvilio.sdk.proto.PBSDKData.AccessMode.Net;
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    mode = com.welvilio.sdk.proto.PBSDKData.AccessMode.Wifi;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String extraInfo = info.getExtraInfo();
                    if (extraInfo != null) {
                        extraInfo = extraInfo.toLowerCase();
                        if (extraInfo.contains("wap") || extraInfo.equals("#777")) {
                            mode = com.welvilio.sdk.proto.PBSDKData.AccessMode.Wap;
                        } else if (extraInfo.contains("net") || extraInfo.contains("lte")) {
                            mode = com.welvilio.sdk.proto.PBSDKData.AccessMode.Net;
                        } else {
                            mode = com.welvilio.sdk.proto.PBSDKData.AccessMode.Net;
                        }
                    } else {
                        mode = com.welvilio.sdk.proto.PBSDKData.AccessMode.Net;
                    }
                }
                accessMode = mode;
                return true;
            }
        } catch (Exception ex) {
            logger.error("BRSDK-DSI", ex);
        }
        return false;
    }

    public final int getNetType() {
        return netType;
    }

    /**
     * Needs locationManager from registerGpsMonitor. With the network provider enabled it requests
     * updates with zero minimum time and distance; otherwise both coordinates become -1.
     */
    public final void startLocationListener() {
        if (locationManager == null) {
            logger.error("LocationManager null");
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationListener = new LocationUpdateListener(this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        } else {
            gpsLatitude = -1;
            gpsLongitude = -1;
        }
    }

    void stopLocationListener() {
        if (locationListener != null) {
            // Fetches the LocationManager again instead of using the field.
            LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (null == mgr) {
                logger.error("Unable to retrieve reference to LocationManager. Can't unregister location listener.");
            } else {
                synchronized (mgr) {
                    mgr.removeUpdates(locationListener);

                    locationListener = null;
                }
            }
        }
    }

    /**
     * Set by the constructor. refresh, registerGpsMonitor and unregisterReceivers use it.
     */
    private ContentResolver contentResolver;

    /**
     * Sets locationManager for startLocationListener, reads the initial GPS state, and observes
     * LOCATION_PROVIDERS_ALLOWED without descendants. The flag is set only when the observer is
     * actually registered.
     */
    public final void registerGpsMonitor() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (null == locationManager) {
            this.logger.error("Unable to retrieve reference to LocationManager. Disabling location listener.");
        } else {
            gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            settingsObserver = new GpsStateObserver(this, null);
            if (null == contentResolver) {
                this.logger.error("Unable to retrieve reference to ContentResolver. Disabling GPS monitor.");
            } else {
                // 注册监听
                contentResolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, settingsObserver);
                contentObserverRegistered = true;
            }
        }
    }

    @Override
    public final String toString() {
        // Leaves out memberId and kv, which the builder may carry.
        return "DeviceStateInfo { gpsLongitude='" + gpsLongitude + '\'' + ", gpsLatitude='" + gpsLatitude + '\'' + ", netType='" + netType + '\'' + ", accessMode='" + accessMode + '\'' + ", signal='" + signal + '\''
                + ", appMem='" + appMemory + '\'' + ", appCpu='" + appCpu + '\'' + ", sysAvaiMem='" + systemAvailableMemory + '\''
                + ", sysCpu='" + systemCpu + '\'' + ", avaiStorage='" + systemAvailableStorage + '\'' + ", avaiBattery='" + availableBattery + '\''
                + ", orientation='" + orientation + '\'' + ", isGpsOpen='" + gpsOpen + '\'' + ", isBTOpen='" + bluetoothOpen + '\''
                + ", isOrienLock='" + orientationLock + '\'' + " }";
    }
}
