/*
 * Read-only contract for SDKResponse, the reply side of SDKRequest. It holds a String device id
 * plus nested ConfigResponse and UploadDataResponse messages, each with presence, message and
 * OrBuilder getters.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKTransfer$SDKResponseOrBuilder extends bf
{

    public abstract boolean hasDeviceId();

    public abstract String getDeviceId();

    public abstract boolean hasConfigResponse();

    public abstract PBSDKTransfer$ConfigResponse getConfigResponse();

    public abstract PBSDKTransfer$ConfigResponseOrBuilder getConfigResponseOrBuilder();

    public abstract boolean hasUploadDataResponse();

    public abstract PBSDKTransfer$UploadDataResponse getUploadDataResponse();

    public abstract PBSDKTransfer$UploadDataResponseOrBuilder getUploadDataResponseOrBuilder();
}
