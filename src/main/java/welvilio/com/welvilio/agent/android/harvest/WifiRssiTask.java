/*
 * Timer task that reads the owner's Wi-Fi connection info and sets its signal field to 1000 when
 * RSSI is below -50 dBm and to 1 otherwise. When no manager or connection info is available, it
 * logs instead.
 */
package welvilio.com.welvilio.agent.android.harvest;

import java.util.TimerTask;

final class WifiRssiTask extends TimerTask {
    private DeviceStateManager owner;

    WifiRssiTask(DeviceStateManager ds) {
        this.owner = ds;
    }

    @Override
    public final void run() {
        if (this.owner.wifiManager == null) {
            this.owner.logger.error("Wifi has changed disconnected now.");
        } else {
            try {
                this.owner.wifiInfo = this.owner.wifiManager.getConnectionInfo();
            } catch (Throwable e) {
                // If reading the connection info throws, the previous wifiInfo and signal are kept
                // and this run ends.
                this.owner.logger.error("java.lang.SecurityException,This Crash Caused By ANR , PLS To Fix ANR , This Trace May Be Not Useful!");
                return;
            }
            if (this.owner.wifiInfo == null) {
                this.owner.logger.error("Wifi has changed disconnected now.");
            } else {
                int rssi = this.owner.wifiInfo.getRssi();
                if (rssi < -50) {
                    this.owner.signal = 1000;
                } else {
                    this.owner.signal = 1;
                }
            }
        }
    }
}
