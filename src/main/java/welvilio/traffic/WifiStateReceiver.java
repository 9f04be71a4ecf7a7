/*
 * Tracks how many bytes the app's uid moves while WiFi is on, through static fields that
 * TrafficSample reads and resets. A status of 3 opens a session and records the current counters
 * as its start. A status of 1 closes an open session and appends its byte total to sessionDeltas.
 * Other status values are ignored.
 */
package welvilio.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import welvilio.com.welvilio.agent.android.AgentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册此广播，监听wifi流量数据
 *
 */
public final class WifiStateReceiver extends BroadcastReceiver {
    public static long rxStart = 0;

    public static long txStart = 0;

    private static long rxSnapshot = 0;

    private static long txSnapshot = 0;

    private static long rxDelta = 0;

    private static long txDelta = 0;

    /**
     * 存储WIFI关闭时统计出的流量数据
     */
    public static List sessionDeltas = new ArrayList();

    /**
     * WIFI是否处于开启中标志
     */
    public static boolean sessionActive = false;

    private static int sessionCount = 0;

    /**
     * Copied from TrafficState.uid when the receiver is constructed, so the uid must be set before
     * the receiver is created; a later change does not reach this instance.
     */
    private int uid = TrafficState.uid;

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // A missing extra defaults to 1 and so is handled as a closing event.
            int status = intent.getIntExtra("wifi_state", 1);
            if (status == 1) {
                if (sessionActive) {
                    rxSnapshot = TrafficStats.getUidRxBytes(uid);
                    txSnapshot = TrafficStats.getUidTxBytes(uid);

                    rxDelta = rxSnapshot - rxStart;
                    txDelta = txSnapshot - txStart;
                    sessionDeltas.add(rxDelta + txDelta);
                    sessionActive = false;
                } else {
                    // A closing event with no open session records nothing.
                    rxDelta = 0;
                    txDelta = 0;
                    sessionActive = false;
                }
            } else if (status == 3) {
                sessionActive = true;
                ++sessionCount;
                // A second opening event with no closing one in between moves the start to now, so
                // bytes counted since the earlier start drop out of the session.
                rxStart = TrafficStats.getUidRxBytes(uid);
                txStart = TrafficStats.getUidTxBytes(uid);
                // On the first session in this process, when AgentImpl.wifiConnected is set, the
                // start is taken from the last sample instead, so bytes moved since that sample
                // count toward the session.
                if (AgentImpl.wifiConnected && sessionCount == 1) {
                    rxStart = TrafficState.lastRxBytes;
                    txStart = TrafficState.lastTxBytes;
                }
            }
        }
    }
}
