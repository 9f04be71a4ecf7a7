/*
 * Holds the descriptors for the four backup network message types, NetResultBackup, NetRecord,
 * PB_DnsEventData and PB_SocketEventData, and builds them once in the static initializer. The
 * callback passed to N.a first stores the file descriptor, then reads each message descriptor by
 * position and pairs it with an accessor table naming its fields and its message and builder
 * classes. The class cannot be instantiated; it exposes the stored descriptor and an extension
 * hook that does nothing.
 */
package com.welvilio.sdk.proto;

import welvilio.k.N;
import welvilio.k.aM;
import welvilio.k.ai;
import welvilio.k.as;
import welvilio.k.ay;

public final class PBSDKNetBackup
{
    /**
     * These fields are package-visible and written only inside the static callback, so they hold
     * null until that callback has run.
     */
    static ai netResultBackupDescriptor;
    static aM netResultBackupAccessorTable;
    static ai netRecordDescriptor;
    static aM netRecordAccessorTable;
    static ai dnsEventDataDescriptor;
    static aM dnsEventDataAccessorTable;
    static ai socketEventDataDescriptor;
    static aM socketEventDataAccessorTable;
    static N descriptor;
    
    // Builds the file descriptor, then wires up each message descriptor and its accessor table.
    static {
        N.a(new String[] { "", "" }, new N[0], new as() {
            @Override
            public final ay assignDescriptors$30fb4f52(final N fileDescriptor) {
                // The file descriptor has to be stored first, because every lookup below reaches
                // it through getDescriptor().
                PBSDKNetBackup.descriptor = fileDescriptor;
                // Positions 0 to 3 pick the four message descriptors in turn, so each index must
                // stay aligned with the message class it is paired with.
                PBSDKNetBackup.netResultBackupDescriptor = (ai) PBSDKNetBackup.getDescriptor().d().get(0);
                PBSDKNetBackup.netResultBackupAccessorTable = new aM(PBSDKNetBackup.netResultBackupDescriptor, new String[] { "Records" }, PBSDKNetBackup$NetResultBackup.class, PBSDKNetBackup$NetResultBackup$Builder.class);
                PBSDKNetBackup.netRecordDescriptor = (ai) PBSDKNetBackup.getDescriptor().d().get(1);
                PBSDKNetBackup.netRecordAccessorTable = new aM(PBSDKNetBackup.netRecordDescriptor, new String[] { "Type", "DnsMsg", "SocketMsg" }, PBSDKNetBackup$NetRecord.class, PBSDKNetBackup$NetRecord$Builder.class);
                PBSDKNetBackup.dnsEventDataDescriptor = (ai) PBSDKNetBackup.getDescriptor().d().get(2);
                PBSDKNetBackup.dnsEventDataAccessorTable = new aM(PBSDKNetBackup.dnsEventDataDescriptor, new String[] { "StartSec", "StartUsec", "EndSec", "EndUsec", "Pid", "", "ErrCode", "Type", "Hostname", "", "ErrMsg", "Background" }, PBSDKNetBackup$PB_DnsEventData.class, PBSDKNetBackup$PB_DnsEventData$Builder.class);
                PBSDKNetBackup.socketEventDataDescriptor = (ai) PBSDKNetBackup.getDescriptor().d().get(3);
                PBSDKNetBackup.socketEventDataAccessorTable = new aM(PBSDKNetBackup.socketEventDataDescriptor, new String[] { "StartSec", "StartUsec", "EndSec", "EndUsec", "Pid", "", "", "ErrCode", "Type", "RemoteIp", "RemotePort", "LocalIP", "LocalPort", "Content", "Background" }, PBSDKNetBackup$PB_SocketEventData.class, PBSDKNetBackup$PB_SocketEventData$Builder.class);
                return null;
            }
        });
    }
    
    private PBSDKNetBackup() {
    }
    
    public static N getDescriptor() {
        return PBSDKNetBackup.descriptor;
    }
    
    /**
     * The empty body registers nothing into the given registry.
     */
    public static void registerAllExtensions(final ay registry) {
    }
}
