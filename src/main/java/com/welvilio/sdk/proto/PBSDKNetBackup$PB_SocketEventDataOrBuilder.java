/*
 * Gives read access to one socket event: start and end times split into seconds and Usec parts, an
 * error code, an int type, remote and local addresses and ports, a content payload of type g,
 * process and thread ids, a background flag and an int S, each paired with a has-check.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;
import welvilio.k.g;

public abstract interface PBSDKNetBackup$PB_SocketEventDataOrBuilder extends bf {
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

    public abstract boolean hasRemoteIp();

    /**
     * Addresses here are int, while PBSDKData's NetResult carries them as long, so moving values
     * between the two records needs a conversion.
     */
    public abstract int getRemoteIp();

    public abstract boolean hasRemotePort();

    public abstract int getRemotePort();

    public abstract boolean hasLocalIP();

    public abstract int getLocalIP();

    public abstract boolean hasLocalPort();

    public abstract int getLocalPort();

    public abstract boolean hasContent();

    public abstract g getContent();

    public abstract boolean hasPid();

    public abstract int getPid();

    public abstract boolean hasTid();

    public abstract int getTid();

    public abstract boolean hasBackground();

    public abstract boolean getBackground();

    public abstract boolean hasS();

    public abstract int getS();
}
