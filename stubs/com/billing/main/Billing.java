/*
 * Stand-in for the billing service (the billing SDK cannot be had). Every order is answered unpaid
 * (faile), on the main thread after the order returns, as a service answers. Only a test's own call
 * to setPaidByTest may make it answer paid; nothing in the app calls it.
 */
package com.billing.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Billing {

    private static Billing instance;
    private static boolean paid;

    private OnListener listener;
    private String appid;

    public static synchronized Billing getInstance() {
        if (instance == null) {
            instance = new Billing();
        }
        return instance;
    }

    /** For tests only: makes the next orders answer paid (true) or unpaid (false). */
    public static void setPaidByTest(boolean isPaid) {
        paid = isPaid;
    }

    public void init(Context context, String appid, String spid, String channelid) {
        this.appid = appid;
    }

    public void order(Context context, final String billingid, String productid, final String product, int color) {
        final boolean answer = paid && appid != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (answer) {
                    listener.success(billingid, "paid: " + product);
                } else {
                    listener.faile(billingid, "not paid: " + product);
                }
            }
        });
    }

    public void setBillingListener(OnListener listener) {
        this.listener = listener;
    }
}
