/*
 * Read-only contract for SDKRequest, which nests a header, a ConfigRequest and an
 * UploadDataRequest. Each nested message has a presence check, a getter for the message, and a
 * getter typed as that message's OrBuilder interface.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKTransfer$SDKRequestOrBuilder extends bf
{
    public abstract boolean hasHeader();

    public abstract PBSDKTransfer$SDKProtoHeader getHeader();

    public abstract PBSDKTransfer$SDKProtoHeaderOrBuilder getHeaderOrBuilder();

    public abstract boolean hasConfigRequest();

    public abstract PBSDKTransfer$ConfigRequest getConfigRequest();

    public abstract PBSDKTransfer$ConfigRequestOrBuilder getConfigRequestOrBuilder();

    public abstract boolean hasUploadDataRequest();

    public abstract PBSDKTransfer$UploadDataRequest getUploadDataRequest();

    public abstract PBSDKTransfer$UploadDataRequestOrBuilder getUploadDataRequestOrBuilder();
}
