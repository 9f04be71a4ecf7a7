/*
 * Stand-in for ShareSDK's QQ platform: it cannot be had here, so sign-in and sharing report an error
 * (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public QQ(Context context) {
        super(context, "QQ");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
