package welvilio.com.welvilio.agent.android.harvest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class DeviceInfoCollector {
    private String osVersion = "";
    private String appVersion = "";
    private String imei = "";
    private String brand = "";
    private String model = "";
    private String cpuModel = "";
    private String cpuInstructionSet = "";
    private String cpuHardware = "";
    private boolean isRoot = false;
    private String displaySize = "";
    private String language = "";
    private float totalMemory;

    private String partnerId = "";

    /**
     * Null until findCpuAbi runs, and invokeSystemProperty relies on it having been set.
     */
    private Method propGetMethod;
    private Context context = null;
    private Logger logger = LoggerHolder.getLogger();

    /**
     * Leaves every field at its default and context null. loadRuntimeInfo then fails at the
     * language step, which its catch logs, so language stays empty.
     */
    public DeviceInfoCollector() {
    }

    public DeviceInfoCollector(Context context, Harvester harvester) {
        this.context = context;

        // 获取OS版本
        osVersion = Build.VERSION.RELEASE;

        // 获取APP版本
        appVersion = Harvester.getDataCache().getAppVersion();

        // 获取渠道号
        partnerId = com.welvilio.agent.android.AgentConfig.getInstance().resolveChannelId(context);

        // 获取厂商
        brand = Build.BRAND;

        // 获取型号
        model = Build.MODEL;

        // 获取屏幕分辨率
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Gives width*height, e.g. "1080*1920" for a 1080 by 1920 pixel display.
        displaySize = display.getWidth() + "*" + display.getHeight();

        // The permission is checked by package name first. Without it the telephony step is
        // skipped and only a notice is logged.
        boolean hasPermission = (this.context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException leaves imei at its empty default, so the fallbacks below still
            // run.
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }else{
            com.welvilio.agent.android.AgentConfig.logSink.notice("Not granted READ_PHONE_STATE permission.");
        }
        // Each fallback runs only while imei is null or empty: the serial-number property read by
        // reflection, then ANDROID_ID, then the literal "NAN". After construction imei is
        // therefore never null or empty.
        if(imei == null || imei.length() == 0){
            Class<?> c = null;
            try {
                // Reflection reaches the hidden SystemProperties class. Any failure is caught and
                // leaves imei unchanged for the next fallback.
                c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                imei = (String) get.invoke(c, "ro.serialno");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(imei == null || imei.length() == 0) {
            imei = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        if(imei == null || imei.length() == 0){
            imei = "NAN";
        }
        // 获取CPU型号
        cpuModel = readCpuModel();
        totalMemory = readTotalMemory();
        // 获取是否ROOT
        isRoot = checkRoot();
    }

    /**
     * Needs propGetMethod from findCpuAbi. It calls the static two-argument get with a null
     * receiver and returns defaultValue when the reflective call fails.
     */
    private String invokeSystemProperty(String propName, String defaultValue) {
        try {
            return (String) propGetMethod.invoke(null, propName, defaultValue);
        } catch (IllegalArgumentException ignore) {
            ignore.printStackTrace();
        } catch (IllegalAccessException ignore) {
            ignore.printStackTrace();
        } catch (InvocationTargetException ignore) {
            ignore.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Looks up the static get(String, String), caches it and reads ro.product.cpu.abi. A failed
     * lookup returns "NullInstructionSet", the same default the property read uses.
     */
    private String findCpuAbi() {
        try {
            Class systemPropClass = Class.forName("android.os.SystemProperties");
            propGetMethod = systemPropClass.getMethod("get", String.class, String.class);
            return invokeSystemProperty("ro.product.cpu.abi", "NullInstructionSet");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return "NullInstructionSet";
    }

    // 获取手机内存
    private float readTotalMemory() {
        // Only the first line of /proc/meminfo is read; its second whitespace-separated token is
        // the total in kB, converted to MB with two decimals. Example: "MemTotal: 3882148 kB"
        // gives 3882148/1024 = 3791.16015625, formatted as 3791.16.
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(fr, 8192);
            String line = localBufferedReader.readLine();
            String[] arrayOfString = line.split("\\s+");
            float lMemSize = Float.valueOf(arrayOfString[1]).floatValue();
            // US symbols keep the decimal separator a dot, so Float.parseFloat accepts the
            // formatted text on any device locale.
            DecimalFormat df = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
            totalMemory = Float.parseFloat(df.format(lMemSize / 1024));
            localBufferedReader.close();
            return totalMemory;// KB转换为MB
        } catch (IOException e) {
            logger.info("IOException*************");
        }
        // On an IOException the method returns 0, and totalMemory keeps its earlier value.
        return 0;
    }

    // 获取CPU型号
    private String readCpuModel() {
        // The parsing strategy depends on the ABI string. If it lacks the tested substring, at
        // most ten lines of /proc/cpuinfo are scanned for a value starting with the tested prefix.
        // Otherwise every token after the first two of the first line is joined, e.g. "Processor :
        // Foo rev 1" becomes "Foo rev 1 " with a trailing space.
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        String model = "";
        String instSet = findCpuAbi();
        // Trimming and lowercasing make the substring test ignore case and surrounding spaces.
        if (!instSet.trim().toLowerCase().contains("arm")) {
            // intel 处理器
            try {
                fr = new FileReader("/proc/cpuinfo");
                localBufferedReader = new BufferedReader(fr, 8192);

                String line = null;
                int k = 0;
                // The scan stops at end of file, at a blank line, or after ten lines counted by k.
                while ((line = localBufferedReader.readLine()) != null
                        && line.length() > 0) {
                    k++;
                    if (k > 10)
                        break;
                    String str[] = line.split(":");
                    if (str[1].trim().toLowerCase().startsWith("intel")) {
                        // The value after the colon is stored untrimmed, so its leading space
                        // stays in the model string.
                        model = str[1];
                        break;
                    }
                }
                localBufferedReader.close();
                fr.close();
            } catch (IOException e) {
                logger.error("BRSDK-DI", e);
            }
        } else {
            try {
                fr = new FileReader("/proc/cpuinfo");
                localBufferedReader = new BufferedReader(fr, 8192);
                String line = localBufferedReader.readLine();
                if (line != null)
                {
                    String[] arrayOfString = line.split("\\s+");
                    // Starting at index 2 skips the key token and the colon token.
                    for (int i = 2; i < arrayOfString.length; i++) {
                        model = model + arrayOfString[i] + " ";
                    }
                }
                localBufferedReader.close();
                fr.close();
            } catch (IOException e) {
                logger.error("BRSDK-DI", e);
            }
        }
        // Returns an empty string when nothing matched or the file could not be read.
        return model;
    }

    /**
     * Reports root only by whether an su binary exists in /system/bin or /system/xbin. Any
     * exception, such as a SecurityException from exists(), yields false.
     */
    private boolean checkRoot() {
        try {
            if (((new File("/system/bin/su").exists()) || (new File(
                    "/system/xbin/su").exists()))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.error("BRSDK-DI", e);
        }
        return false;
    }

    /**
     * Fills the three fields the constructor leaves empty, so it must run before buildDeviceInfo
     * for them to be reported. It also re-runs findCpuAbi, which refreshes propGetMethod. An
     * exception stops it at that step and leaves the later fields unchanged.
     */
    public final void loadRuntimeInfo() {
        try {
            cpuInstructionSet = findCpuAbi();
            // CPU厂商
            cpuHardware = Build.HARDWARE;
            // APP语言
            language = context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            logger.error("BRSDK-DI", e);
        }
    }

    public final String getImei() {
        return this.imei;
    }

    /**
     * Each call returns a new builder holding the current field values. When AgentConfig is
     * initialized it also logs the toString summary, which includes the device identifier.
     */
    public final com.welvilio.sdk.proto.PBSDKData.DeviceInfo.Builder buildDeviceInfo() {
        com.welvilio.sdk.proto.PBSDKData.DeviceInfo.Builder deviceInfoBuilder = com.welvilio.sdk.proto.PBSDKData.DeviceInfo.newBuilder();
        deviceInfoBuilder.setOsVersion(this.osVersion);
        deviceInfoBuilder.setAppVersion(this.appVersion);
        deviceInfoBuilder.setPartnerId(this.partnerId);
        deviceInfoBuilder.setBandName(this.brand);
        deviceInfoBuilder.setImeiMeid(this.imei);
        deviceInfoBuilder.setModel(this.model);
        deviceInfoBuilder.setCpuModel(this.cpuModel);
        deviceInfoBuilder.setCpuInstructionSet(this.cpuInstructionSet);
        deviceInfoBuilder.setCpuHardware(this.cpuHardware);
        deviceInfoBuilder.setIsRoot(this.isRoot);
        deviceInfoBuilder.setDisplaySize(this.displaySize);
        deviceInfoBuilder.setLanguage(this.language);
        deviceInfoBuilder.setTotalMemory(this.totalMemory);

        if (AgentConfig.initialized) {
            logger.info(toString());
        }
        return deviceInfoBuilder;
    }

    @Override
    public final String toString() {
        // The summary leaves out partnerId and totalMemory, although the builder carries both.
        return "DeviceInfo { osVersion='" + osVersion + '\'' + ", appVersion='" + appVersion + '\'' + ", imeiOrMeid='" + imei + '\''
                + ", bandName='" + brand + '\'' + ", model='" + model + '\'' + ", cpuModel='" + cpuModel + '\''
                + ", cpuIS='" + cpuInstructionSet + '\'' + ", cpuVendor='" + cpuHardware + '\''
                + ", language='" + language + '\'' + ", displaySize='" + displaySize + '\'' + ", isRoot='" + isRoot + '\'' + " }";
    }
}
