/*
 * Stand-in for ShareSDK's entry point (sign-in and sharing through Sina Weibo, QQ, QZone, Wechat and
 * Wechat Moments). The platforms cannot be had here (no app keys, accounts or client apps), so every
 * platform reports an error to its listener. Only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static boolean started;

    public static void initSDK(Context context) {
        started = true;
    }

    public static void stopSDK(Context context) {
        started = false;
    }

    static boolean isStarted() {
        return started;
    }

    /** The platform of that name, or null for a name no platform has. */
    public static Platform getPlatform(Context context, String name) {
        if ("SinaWeibo".equals(name)) {
            return new SinaWeibo(context);
        } else if ("QQ".equals(name)) {
            return new QQ(context);
        } else if ("Wechat".equals(name)) {
            return new Wechat(context);
        } else if ("QZone".equals(name) || "WechatMoments".equals(name)) {
            return new Platform(context, name);
        }
        return null;
    }
}
