/*
 * Stand-in for ShareSDK's SinaWeibo platform: it cannot be had here, so sign-in and sharing report an error
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public SinaWeibo(Context context) {
        super(context, "SinaWeibo");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
