/*
 * Read-only contract for ConfigResponse values and their builders. It has fifteen optional fields,
 * each exposed as a has method for presence and a get method for the value, in the same order as
 * the names DescriptorAssigner lists for this message.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKTransfer$ConfigResponseOrBuilder extends bf
{
    public abstract boolean hasResponseCode();
    public abstract int getResponseCode();

    public abstract boolean hasStatmainid();
    public abstract String getStatmainid();

    public abstract boolean hasMonitorTime();
    public abstract long getMonitorTime();

    public abstract boolean hasResultAddress();
    public abstract String getResultAddress();

    public abstract boolean hasRecoveryCycle();
    public abstract int getRecoveryCycle();

    public abstract boolean hasNeedTrace();
    public abstract boolean getNeedTrace();

    /**
     * DeviceIp is read as a long, while the address fields around it are Strings;
     * SDKProtoHeaderOrBuilder also types its DeviceIp as a long.
     */
    public abstract boolean hasDeviceIp();
    public abstract long getDeviceIp();

    public abstract boolean hasPingAddress();
    public abstract String getPingAddress();

    public abstract boolean hasDevicekey();
    public abstract String getDevicekey();

    public abstract boolean hasActionAddress();
    public abstract String getActionAddress();

    public abstract boolean hasNeedActionTrace();
    public abstract boolean getNeedActionTrace();

    public abstract boolean hasErrorStreamSize();
    public abstract int getErrorStreamSize();

    public abstract boolean hasInteractThreshold();
    public abstract int getInteractThreshold();

    public abstract boolean hasIosLagThreshold();
    public abstract int getIosLagThreshold();

    public abstract boolean hasNextConInterval();
    public abstract int getNextConInterval();
}
