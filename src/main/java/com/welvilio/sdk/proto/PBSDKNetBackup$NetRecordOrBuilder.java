/*
 * Gives read access to one backup network record: an int type plus optional socket and DNS event
 * payloads, each readable as a finished record or through an OrBuilder view.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKNetBackup$NetRecordOrBuilder extends bf {
    public abstract boolean hasType();

    public abstract int getType();

    public abstract boolean hasSocketMsg();

    public abstract PBSDKNetBackup$PB_SocketEventData getSocketMsg();

    public abstract PBSDKNetBackup$PB_SocketEventDataOrBuilder getSocketMsgOrBuilder();

    public abstract boolean hasDnsMsg();

    public abstract PBSDKNetBackup$PB_DnsEventData getDnsMsg();

    public abstract PBSDKNetBackup$PB_DnsEventDataOrBuilder getDnsMsgOrBuilder();
}
