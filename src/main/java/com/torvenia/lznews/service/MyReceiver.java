/*
 * Handles JPush notification taps by reporting the open to JPush and routing the notification's
 * extra payload. When IndexActivity is marked active, the payload goes straight to
 * BannerRedirectUtil. Otherwise it is saved under pushdata and the Welcome screen is launched
 * carrying it.
 */
package com.torvenia.lznews.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.Welcome;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.JsonUtils;

/**
 * Jpush 消息接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Only notification-opened broadcasts are acted on; all other actions are ignored.
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                String push = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (JsonUtils.checkStringIsNull(push)) {
                    if (IndexActivity.isActive) {
                        BannerRedirectUtil.pushData(context, push);
                    } else {
                        MyApplication.saveData(context, "pushdata", push);
                        // A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                        // needed to start one from here.
                        context.startActivity(new Intent(context, Welcome.class).putExtra("pushdata", push).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }
    }
}
