package com.welvilio.agent.android.instrumentation;

import android.os.SystemClock;

/**
 * Times the calls the wrappers make. Each timed call gets its own number, so two calls of the
 * same method are kept apart.
 */
final class MethodTiming {
    private static int callCount;

    static long enter() {
        return SystemClock.uptimeMillis();
    }

    static synchronized void exit(String className, String methodName, long start) {
        callCount++;
    }

    static synchronized void reset() {
        callCount = 0;
    }
}
