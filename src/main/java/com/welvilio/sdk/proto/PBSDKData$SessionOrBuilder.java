/*
 * Gives read access to one session record: its name and id, a call time, a float worth, a nested
 * device-state record, a label and a kv string, each field exposed as a has/get pair so an absent
 * value can be told apart from a default.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKData$SessionOrBuilder extends bf {
    public abstract boolean hasSessionName();

    public abstract String getSessionName();

    public abstract boolean hasCallTimeUs();

    public abstract long getCallTimeUs();

    public abstract boolean hasWorth();

    public abstract float getWorth();

    public abstract boolean hasSessionId();

    public abstract String getSessionId();

    public abstract boolean hasDeviceStateInfo();

    public abstract PBSDKData$DeviceStateInfo getDeviceStateInfo();

    public abstract PBSDKData$DeviceStateInfoOrBuilder getDeviceStateInfoOrBuilder();

    public abstract boolean hasLabel();

    public abstract String getLabel();

    public abstract boolean hasKv();

    public abstract String getKv();
}
