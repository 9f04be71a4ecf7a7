/*
 * Singleton front for native TCP pinging. startPing hands the addresses and timing settings to
 * native code, and only after that marks the instance as running. While it is not running, the
 * average reads as 2000 and the net is reported unavailable, with no native call made.
 */
package com.welvilio.agent.android.util;

/**
 * The Java side of the native TCP ping: it pings the given addresses from the agent's native
 * library, which is absent, so a start fails and no average is known (the caller's "unknown"
 * value 2000 is answered).
 */
public final class NativeTcpPing {
    private static NativeTcpPing instance;
    private boolean running;

    /**
     * The instance is created lazily under the class lock.
     */
    public static synchronized NativeTcpPing getInstance() {
        if (instance == null) {
            instance = new NativeTcpPing();
        }
        return instance;
    }

    public void startPing(String[] addresses, int timeoutMs, int intervalMs, int count, int maxResults) {
        // If this call throws, running stays false, so later reads answer 2000 and false.
        nativeStartPing(addresses, timeoutMs, intervalMs, count, maxResults);
        running = true;
    }

    public void stopPing() {
        // This guard keeps nativeStopPing from running twice or before any start.
        if (running) {
            running = false;
            nativeStopPing();
        }
    }

    /** Average ping time in ms, 2000 when unknown. */
    public int getPingAverage() {
        return running ? nativeGetPingAverage() : 2000;
    }

    public boolean isNetAvailable() {
        return running && nativeIsNetAvailable();
    }

    private native void nativeStartPing(String[] addresses, int timeoutMs, int intervalMs, int count, int maxResults);

    private native void nativeStopPing();

    private native int nativeGetPingAverage();

    private native boolean nativeIsNetAvailable();
}
