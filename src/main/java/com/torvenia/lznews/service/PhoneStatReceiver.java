/*
 * Pauses the app's playback service when a call is placed or the phone starts ringing. Outgoing
 * calls are recognized by their action, and every other broadcast is judged by the
 * TelephonyManager call state. Static fields carry the ringing state between broadcasts, so later
 * off-hook and idle states can be logged as belonging to an incoming call.
 */
package com.torvenia.lznews.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torvenia.lznews.application.MyApplication;

/**
 * 电话状态广播接收器，来电或去电时暂停播放
 *
 */

public class PhoneStatReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStatReceiver";
    private static boolean incomingFlag = false;

    private static String incoming_number = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        // Nothing happens while MyApplication.mService is null.
        if (app.mService != null) {
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                app.mService.pausePlay();
                //如果是去电
                incomingFlag = false;
                intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            } else {
                //如果是来电
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                //判断通话状态 IDLE(等待) CALL_STATE_OFFHOOK(接通)
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        app.mService.pausePlay();
                        incomingFlag = true;
                        // The caller number is read from the incoming_number extra and kept for
                        // the later log lines.
                        incoming_number = intent.getStringExtra("incoming_number");
                        Log.i(TAG, "RINGING :" + incoming_number);

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Off-hook after ringing means the incoming call was answered. After an
                        // outgoing call the flag is false, so nothing is logged.
                        if (incomingFlag) {
                            Log.i(TAG, "incoming ACCEPT :" + incoming_number);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (incomingFlag) {
                            Log.i(TAG, "incoming IDLE");
                        }
                        break;
                }
            }

        }
    }
}
