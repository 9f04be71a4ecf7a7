/*
 * Stand-in for Baidu location's LocationClient. No location service can be had, so the fix comes from
 * a setting: the system property standin.location = "latitude,longitude,province,city,district[,address]"
 * (e.g. -Dstandin.location=32.06,118.79,江苏省,南京市,玄武区). While started, the client hands its
 * listeners that network fix on the main thread: once at start and at each requestLocation, then
 * every scan span (at least 1000 ms) until stop. Without the setting it reports nothing, and stops
 * scanning until the next start or request.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static final String SETTING = "standin.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    /**
     * The context is ignored, where Baidu's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            handler.removeCallbacks(report);
            handler.post(report);
        }
    }

    private void report() {
        if (!started) {
            return;
        }
        BDLocation location = readSetting();
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
        if (started && option.getScanSpan() >= 1000) {
            handler.removeCallbacks(report);
            handler.postDelayed(report, option.getScanSpan());
        }
    }

    private static BDLocation readSetting() {
        String setting = System.getProperty(SETTING);
        if (setting == null || setting.trim().length() == 0) {
            return null;
        }
        String[] parts = setting.split(",", -1);
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            return new BDLocation(BDLocation.TypeNetWorkLocation, time,
                    Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), 0f,
                    part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5));
        } catch (RuntimeException e) {
            Log.w("LocationClient", "bad " + SETTING + " setting: " + setting);
            return null;
        }
    }

    private static String part(String[] parts, int index) {
        return index < parts.length && parts[index].trim().length() > 0 ? parts[index].trim() : null;
    }
}
