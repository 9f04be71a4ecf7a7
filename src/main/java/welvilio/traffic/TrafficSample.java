/*
 * Splits the bytes this app's uid sent and received since the previous sample into two public
 * totals. It uses baselines kept in TrafficState and WiFi session data collected by
 * WifiStateReceiver. Each call to sample moves the baselines to the current counters and empties
 * the list of finished session deltas, so the next call starts counting from this point.
 */
package welvilio.traffic;

import android.net.TrafficStats;

/**
 * 流量采样：根据WIFI开启期间记录的流量，把自上次采样以来的流量拆分为两部分
 *
 */
public final class TrafficSample {

    private int uid;

    private long rxTotal = 0;

    private long txTotal = 0;

    private long rxDelta = 0;

    private long txDelta = 0;

    public long backgroundBytes = 0;

    public long foregroundBytes = 0;

    public final void sample() {
        uid = TrafficState.uid;
        rxTotal = TrafficStats.getUidRxBytes(uid);
        txTotal = TrafficStats.getUidTxBytes(uid);
        rxDelta = rxTotal - TrafficState.lastRxBytes;
        txDelta = txTotal - TrafficState.lastTxBytes;

        // Example with a session open: baselines 1000 rx and 500 tx, counters now 3000 and 1500,
        // session start 2000 and 1000, and one finished session of 200. The delta is 3000,
        // backgroundBytes is 1000 + 500 + 200 = 1700 and foregroundBytes is 1300. The session
        // start moves to now, so the session's next share is counted from here.
        if (WifiStateReceiver.sessionActive) {
            long final_rx = rxTotal - WifiStateReceiver.rxStart;
            long final_tx = txTotal - WifiStateReceiver.txStart;

            WifiStateReceiver.rxStart = rxTotal;
            WifiStateReceiver.txStart = txTotal;
            TrafficState.lastRxBytes = rxTotal;
            TrafficState.lastTxBytes = txTotal;
            long interSessionDelta = 0;

            for (int i = 0; i < WifiStateReceiver.sessionDeltas.size(); ++i) {
                interSessionDelta += (Long) WifiStateReceiver.sessionDeltas.get(i);
            }

            WifiStateReceiver.sessionDeltas.clear();
            backgroundBytes = final_rx + final_tx + interSessionDelta;
            foregroundBytes = rxDelta + txDelta - backgroundBytes;
        } else {
            // With no open session only finished sessions count: the same numbers give
            // foregroundBytes 3000 − 200 = 2800, and the second subtraction leaves backgroundBytes
            // at 200, the finished-session total.
            TrafficState.lastRxBytes = rxTotal;
            TrafficState.lastTxBytes = txTotal;
            long interSessionDelta = 0;

            for (int i = 0; i < WifiStateReceiver.sessionDeltas.size(); ++i) {
                interSessionDelta += (Long) WifiStateReceiver.sessionDeltas.get(i);
            }

            WifiStateReceiver.sessionDeltas.clear();
            foregroundBytes = rxDelta + txDelta - interSessionDelta;
            backgroundBytes = rxDelta + txDelta - foregroundBytes;
        }
    }
}
