/*
 * Gives read access to one DNS lookup event: start and end times, an error code and message, an
 * int type, the hostname, a repeated list of int addresses, process and thread ids and a
 * background flag, each single field paired with a has-check.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

import java.util.List;

public abstract interface PBSDKNetBackup$PB_DnsEventDataOrBuilder extends bf {
    /**
     * Each time is split across two ints, a seconds part and a part named Usec, so a full
     * timestamp needs both values read together.
     */
    public abstract boolean hasStartSec();

    public abstract int getStartSec();

    public abstract boolean hasStartUsec();

    public abstract int getStartUsec();

    public abstract boolean hasEndSec();

    public abstract int getEndSec();

    public abstract boolean hasEndUsec();

    public abstract int getEndUsec();

    public abstract boolean hasErrCode();

    public abstract int getErrCode();

    public abstract boolean hasType();

    public abstract int getType();

    public abstract boolean hasHostname();

    public abstract String getHostname();

    public abstract List getIpList();

    public abstract int getIp(final int index);

    public abstract int getIpCount();

    public abstract boolean hasErrMsg();

    public abstract String getErrMsg();

    public abstract boolean hasPid();

    public abstract int getPid();

    public abstract boolean hasTid();

    public abstract int getTid();

    public abstract boolean hasBackground();

    public abstract boolean getBackground();
}
