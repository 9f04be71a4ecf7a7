/*
 * Gives read access to an ordered list of backup network records.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

import java.util.List;

public abstract interface PBSDKNetBackup$NetResultBackupOrBuilder extends bf {
    /**
     * Records have no has-check; a count of 0 means none, and the indexed getters accept positions
     * from 0 to the count minus 1.
     */
    public abstract List getRecordsList();

    public abstract PBSDKNetBackup$NetRecord getRecords(final int index);

    public abstract int getRecordsCount();

    public abstract List getRecordsOrBuilderList();

    public abstract PBSDKNetBackup$NetRecordOrBuilder getRecordsOrBuilder(final int index);
}
