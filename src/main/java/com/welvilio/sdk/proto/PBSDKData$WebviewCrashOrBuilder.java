/*
 * Gives read access to one webview crash record: start time, request URL, user agent, webview
 * name, exception name, an error dump, a caused-by string and a nested device-state record, each
 * field paired with a has-check.
 */
package com.welvilio.sdk.proto;

import welvilio.k.bf;

public abstract interface PBSDKData$WebviewCrashOrBuilder extends bf {
    public abstract boolean hasStartTimeUs();

    public abstract long getStartTimeUs();

    public abstract boolean hasRequestUrl();

    public abstract String getRequestUrl();

    public abstract boolean hasUserAgent();

    public abstract String getUserAgent();

    public abstract boolean hasWebviewName();

    public abstract String getWebviewName();

    public abstract boolean hasExceptionName();

    public abstract String getExceptionName();

    public abstract boolean hasErrordump();

    public abstract String getErrordump();

    public abstract boolean hasCausedBy();

    public abstract String getCausedBy();

    /**
     * Device state can be read either as a finished record or through its OrBuilder view.
     */
    public abstract boolean hasDevState();

    public abstract PBSDKData$DeviceStateInfo getDevState();

    public abstract PBSDKData$DeviceStateInfoOrBuilder getDevStateOrBuilder();
}
