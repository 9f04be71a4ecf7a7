/*
 * Stand-in for the app's NIM helper DefaultUserInfoProvider, handed to SDKOptions. The stand-in SDK
 * posts no notifications and asks it nothing.
 */
package com.netease.nim.config.preference.provider;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class DefaultUserInfoProvider implements UserInfoProvider {

    public DefaultUserInfoProvider(Context context) {
    }
}
