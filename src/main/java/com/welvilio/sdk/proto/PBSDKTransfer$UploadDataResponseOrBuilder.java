/*
 * Read-only contract for UploadDataResponse: an optional int ResponseCode and an optional boolean
 * NeedTrace, each with has and get methods.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKTransfer$UploadDataResponseOrBuilder extends bf
{
    public abstract boolean hasResponseCode();
    public abstract int getResponseCode();

    public abstract boolean hasNeedTrace();
    public abstract boolean getNeedTrace();
}
