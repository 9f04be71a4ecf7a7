/*
 * Read-only contract for UploadDataRequest, which batches UploadData records in the repeated Datas
 * field. It also has an optional IsActionTrace flag and an optional nested TrafficUsage message.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

import java.util.List;

public abstract interface PBSDKTransfer$UploadDataRequestOrBuilder extends bf
{
    public abstract List getDatasList();
    public abstract PBSDKTransfer$UploadData getDatas(int paramInt);
    public abstract int getDatasCount();
    public abstract List getDatasOrBuilderList();
    /**
     * Returns element i as PBSDKTransfer$UploadDataOrBuilder, so callers read it through that
     * interface's getters.
     */
    public abstract PBSDKTransfer$UploadDataOrBuilder getDatasOrBuilder(int paramInt);

    public abstract boolean hasIsActionTrace();
    public abstract boolean getIsActionTrace();

    public abstract boolean hasTrafficUsage();
    public abstract PBSDKData$TrafficUsage getTrafficUsage();
    public abstract PBSDKData$TrafficUsageOrBuilder getTrafficUsageOrBuilder();
}
