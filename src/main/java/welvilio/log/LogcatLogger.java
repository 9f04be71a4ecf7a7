/*
 * Sends log messages to Android logcat under a common tag, using the same 1-to-5 level thresholds
 * and default of 3 as FileLogger. The infoDhx and infoBfc variants differ from info only in their
 * tag, so those messages can be filtered apart.
 */
package welvilio.log;

import android.util.Log;

/**
 * 输出到logcat的日志
 *
 */
public final class LogcatLogger implements Logger {

    private static final String TAG = "BRSDK-Agent";

    private static final String TAG_DHX = "DHX";

    private static final String TAG_BFC = "BFC";

    private int level;

    public LogcatLogger() {
        level = 3;
    }

    @Override
    public final void setLevel(int level) {
        // Out-of-range levels throw and keep the previous level.
        if (level > 5 || level <= 0) {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        } else {
            this.level = level;
        }
    }

    public final void debug(String msg) {
        // Debug output needs exactly level 5.
        if (level == 5) {
            Log.d(TAG, msg);
        }
    }

    public final void error(String msg, Throwable e) {
        if (level > 0) {
            Log.e(TAG, msg, e);
        }
    }

    public final void info(String msg) {
        if (level >= 3) {
            Log.i(TAG, msg);
        }
    }

    public final void infoDhx(String msg) {
        if (level >= 3) {
            Log.i(TAG_DHX, msg);
        }
    }

    public final void infoBfc(String msg) {
        if (level >= 3) {
            Log.i(TAG_BFC, msg);
        }
    }

    public final void warn(String msg) {
        if (level >= 2) {
            Log.w(TAG, msg);
        }
    }

    public final void error(String msg) {
        if (level > 0) {
            Log.e(TAG, msg);
        }
    }
}
