/*
 * Collects a mostly fixed device profile once, in the constructor: OS and app version, channel id,
 * brand, model, screen size, a device identifier, CPU model, total memory and a root check.
 * buildDeviceInfo copies these fields into a DeviceInfo builder on request. The CPU instruction
 * set, hardware name and language are filled only by loadRuntimeInfo, so they stay empty strings
 * until it runs. findCpuAbi stores a reflective handle to the system-property getter in
 * propGetMethod, and invokeSystemProperty reuses it.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receives battery-change broadcasts and writes the charge as a percentage into the shared
 * DeviceStateManager.
 */
final class BatteryReceiver extends BroadcastReceiver {
    private DeviceStateManager deviceStateManager;

    /** 电池更新 **/
    BatteryReceiver(DeviceStateManager deviceStateManager) {
        this.deviceStateManager = deviceStateManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Example: level 45 with scale 50 gives 45*100/50 = 90, truncated by integer division.
        // Missing extras default to 0 and 100, which gives 0.
        this.deviceStateManager.availableBattery = level * 100 / scale;
    }

}
