/*
 * Defines read access to one network request record: the URL, target and local addresses and
 * ports, a socket id, timings for DNS, connect, SSL, request, download and overall response,
 * request and response sizes, headers, error and sub-error ids, the activity id and name, start
 * and end times, a background flag, a MIME type and a nested device-state record. Each field comes
 * as a has/get pair, so a reader can tell a missing field from one that holds a zero or empty
 * value. Code that only reads these fields can take any implementer of this interface rather than
 * one concrete class.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKData$NetResultOrBuilder extends bf {
    public abstract boolean hasRequestUrl();

    public abstract String getRequestUrl();

    public abstract boolean hasTargetIp();

    /**
     * Addresses are carried as long values, not as text, so any conversion to a printable form is
     * left to the caller.
     */
    public abstract long getTargetIp();

    public abstract boolean hasTargetPort();

    public abstract int getTargetPort();

    public abstract boolean hasSocketId();

    public abstract int getSocketId();

    public abstract boolean hasLocalport();

    public abstract int getLocalport();

    public abstract boolean hasLocalIp();

    public abstract long getLocalIp();

    public abstract boolean hasResponseTimeUs();

    public abstract int getResponseTimeUs();

    public abstract boolean hasDnsTimeUs();

    public abstract int getDnsTimeUs();

    public abstract boolean hasConnectTimeUs();

    public abstract int getConnectTimeUs();

    public abstract boolean hasSsltimeUs();

    public abstract int getSsltimeUs();

    public abstract boolean hasRequestTimeUs();

    public abstract int getRequestTimeUs();

    public abstract boolean hasDownloadTimeUs();

    public abstract int getDownloadTimeUs();

    public abstract boolean hasResponseDataSize();

    public abstract int getResponseDataSize();

    public abstract boolean hasRequestDataSize();

    public abstract int getRequestDataSize();

    public abstract boolean hasDevState();

    public abstract PBSDKData$DeviceStateInfo getDevState();

    public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();

    public abstract boolean hasDnsServerIp();

    public abstract long getDnsServerIp();

    public abstract boolean hasErrorId();

    public abstract int getErrorId();

    public abstract boolean hasSubErrorId();

    public abstract int getSubErrorId();

    public abstract boolean hasRequestHeader();

    public abstract String getRequestHeader();

    public abstract boolean hasResponseHeader();

    public abstract String getResponseHeader();

    public abstract boolean hasActivityId();

    public abstract int getActivityId();

    public abstract boolean hasActivityName();

    public abstract String getActivityName();

    public abstract boolean hasEndTimeUs();

    public abstract long getEndTimeUs();

    public abstract boolean hasStartTimeUs();

    public abstract long getStartTimeUs();

    public abstract boolean hasIsBackground();

    public abstract boolean getIsBackground();

    public abstract boolean hasMimetype();

    public abstract String getMimetype();
}
