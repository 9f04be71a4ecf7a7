/*
 * Gives read access to Wi-Fi and mobile traffic totals, each a long with its own has-check.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKData$TrafficUsageOrBuilder extends bf {
    public abstract boolean hasWifiUsage();

    public abstract long getWifiUsage();

    public abstract boolean hasMobileUsage();

    public abstract long getMobileUsage();
}
