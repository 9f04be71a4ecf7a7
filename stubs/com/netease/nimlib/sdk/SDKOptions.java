/*
 * Stand-in for NIM's SDKOptions: the settings the app hands NIMClient.init. The in-process stand-in
 * takes them; it stores no files and shows no notifications.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {

    public String appKey;
    public ServerAddresses serverConfig;
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public int thumbnailSize;
    public boolean sessionReadAck;
    public UserInfoProvider userInfoProvider;
    public MessageNotifierCustomization messageNotifierCustomization;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
