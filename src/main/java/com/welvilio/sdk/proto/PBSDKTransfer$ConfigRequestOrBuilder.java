/*
 * Read-only contract for ConfigRequest values and their builders. Each optional single field comes
 * as a has/get pair, and the repeated CrashInfos field comes as list, indexed, count and OrBuilder
 * accessors.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

import java.util.List;

public abstract interface PBSDKTransfer$ConfigRequestOrBuilder extends bf
{
    public abstract boolean hasDevInfo();
    public abstract PBSDKData$DeviceInfo getDevInfo();
    public abstract PBSDKData$DeviceInfoOrBuilder getDevInfoOrBuilder();

    public abstract boolean hasDevState();
    public abstract PBSDKData$DeviceStateInfo getDevState();
    public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

    public abstract boolean hasRetry();
    public abstract boolean getRetry();

    public abstract boolean hasSdkVersion();
    public abstract String getSdkVersion();

    /**
     * Both list accessors return raw List types. getCrashInfos(i) and getCrashInfosOrBuilder(i)
     * each read element i of the sequence whose size getCrashInfosCount reports.
     */
    public abstract List getCrashInfosList();
    public abstract PBSDKData$CrashLog getCrashInfos(int paramInt);
    public abstract int getCrashInfosCount();
    public abstract List getCrashInfosOrBuilderList();
    public abstract PBSDKData$CrashLogOrBuilder getCrashInfosOrBuilder(int paramInt);

    public abstract boolean hasExMonitorTime();
    public abstract long getExMonitorTime();

    public abstract boolean hasOutofdate();
    public abstract boolean getOutofdate();
}
