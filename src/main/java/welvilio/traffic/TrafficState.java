/*
 * Holds static state shared by the traffic classes: the app's uid and the byte counts recorded at
 * the last sample. TrafficSample advances those counts, and WifiStateReceiver reads them as the
 * start of its first WiFi session.
 */
package welvilio.traffic;

import android.content.Context;

import welvilio.com.welvilio.agent.android.AgentImpl;
import com.welvilio.agent.android.PrefsHelper;
import welvilio.com.welvilio.agent.android.harvest.DataUploader;

import com.welvilio.sdk.proto.PBSDKData;

/**
 * 采集流量时共享的数据：应用的uid、上次记录的收发字节数等
 *
 */
public class TrafficState {

    public static Context context = null;

    public DataUploader dc;

    public PrefsHelper configStore;

    public static int uid;

    public static long lastRxBytes = 0;

    public static long lastTxBytes = 0;

    public static PBSDKData.WebviewCrash.Builder webviewCrashBuilder;

    /**
     * Falls back to AgentImpl.getContext() whenever the static context has not been set.
     */
    public static Context getContext() {
        return context != null ? context : AgentImpl.getContext();
    }
}
