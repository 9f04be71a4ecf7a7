/*
 * Stand-in for ShareSDK's Wechat platform: it cannot be had here, so sign-in and sharing report an error
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Has no nested ShareParams, unlike ShareSDK's Wechat, whose Wechat.ShareParams carries the fields
 * of a share.
 */
public class Wechat extends Platform {

    public Wechat(Context context) {
        super(context, "Wechat");
    }
}
