/*
 * Holds one one-second window of dropped frames from FpsMonitor: the window time in microseconds
 * since launch, the estimated frame rate, and the device state captured when it was recorded.
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.sdk.proto.PBSDKData;

final class FpsBean {

    public long occurTime;

    public int fpsValue;

    public PBSDKData.DeviceStateInfo.Builder deviceStateInfo;

    public FpsBean(long startTime, int fpsValue, PBSDKData.DeviceStateInfo.Builder builder) {
        this.occurTime = startTime;
        this.fpsValue = fpsValue;
        this.deviceStateInfo = builder;
    }

    @Override
    public String toString() {
        return "FpsBean [mOccurTime=" + occurTime + ", mFpsValue=" + fpsValue + ", mDeviceStateInfo=" + deviceStateInfo + "]";
    }

}
