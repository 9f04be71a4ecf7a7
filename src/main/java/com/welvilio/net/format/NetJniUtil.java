/*
 * Holds the collector and logger handed in at construction next to three native entry points. The
 * Java side adds no logic of its own, so every result of these methods comes from native code.
 */
package com.welvilio.net.format;

import android.content.Context;

import welvilio.log.Logger;
import welvilio.netcore.NetResultManager;

/**
 * The native side of the agent: its licence check and network hooks live in the agent's native
 * library, which is absent (and not replaced), so calling these throws UnsatisfiedLinkError.
 */
public class NetJniUtil {
    private final NetResultManager collector;
    private final Logger logger;

    /**
     * Both references are stored as given, nulls included.
     */
    public NetJniUtil(NetResultManager collector, Logger logger) {
        this.collector = collector;
        this.logger = logger;
    }

    /** Checks the app's licence: 0 valid, -1 wrong info, -2 out of date, -3 bad signature. */
    public native int DB559E062E10D35448AC161EE6542097(Context context);

    /** Releases the hooks. */
    public native void A73B6E14A665E8A0757D352AB7D5CD06();

    /**
     * With no Java body, a call fails with UnsatisfiedLinkError unless a loaded library binds it.
     */
    public native String getSoVersion();
}
