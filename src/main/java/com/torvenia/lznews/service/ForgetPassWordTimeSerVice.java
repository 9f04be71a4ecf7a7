/*
 * Each start sets the shared MyApplication.forget_password_time to 60 and posts a tick on the main
 * thread that lowers it by one each second. The count lives in the application class, so it keeps
 * going while no screen shows it. Once the count is 0 the next tick stops the service, and
 * onDestroy drops any tick still waiting.
 */
package com.torvenia.lznews.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torvenia.lznews.application.MyApplication;

/**
 * Keeps the 60-second wait before another check code may be asked for, while the password screen
 * is closed: MyApplication.forget_password_time counts down once a second, and ForgetPassword picks
 * up the rest when it is opened again. The service stops itself at 0.
 */
public class ForgetPassWordTimeSerVice extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * From 60, sixty ticks bring the count to 0 over about a minute; the sixty-first tick finds 0
     * and stops the service.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.forget_password_time > 0) {
                MyApplication.forget_password_time--;
                handler.postDelayed(this, 1000);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing any waiting tick first means a second start restarts one chain at 60 rather
        // than running two chains that would count down twice a second.
        handler.removeCallbacks(tick);
        MyApplication.forget_password_time = 60;
        handler.postDelayed(tick, 1000);
        // If the process is killed, the service is not started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
