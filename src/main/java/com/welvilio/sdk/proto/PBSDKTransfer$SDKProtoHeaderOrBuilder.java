/*
 * Read-only contract for the SDKProtoHeader message. It has five optional fields, each with a
 * presence check and a getter, all String except DeviceIp, which is a long.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKTransfer$SDKProtoHeaderOrBuilder extends bf
{

    public abstract boolean hasAppid();

    public abstract String getAppid();

    public abstract boolean hasAppVersion();

    public abstract String getAppVersion();

    public abstract boolean hasDeviceId();

    public abstract String getDeviceId();

    public abstract boolean hasDeviceIp();

    public abstract long getDeviceIp();

    public abstract boolean hasSdkVersion();

    public abstract String getSdkVersion();
}
