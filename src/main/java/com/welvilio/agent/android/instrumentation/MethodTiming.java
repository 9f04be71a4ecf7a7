/*
 * Turns wrapped calls into MethodTracer records. enter starts a MethodRecord and returns a
 * per-call name; exit ends the record found under that class and name, stamped with the current
 * uptime. Callers must give exit the same class name they gave enter, together with the value
 * enter returned, which is null when debug or interaction reporting is off.
 */
package com.welvilio.agent.android.instrumentation;

import android.os.SystemClock;

import com.welvilio.agent.android.AgentConfig;

import welvilio.com.welvilio.agent.android.MethodTracer;
import welvilio.com.welvilio.agent.android.harvest.MethodRecord;

/**
 * Hands the wrapped calls to the agent's method tracer while the agent runs with interaction
 * reports on. Each timed call gets its own number, so two calls of the same method are kept apart
 * (the tracer keys its records by class and method name).
 */
final class MethodTiming {
    /**
     * Shared by every wrapper and guarded by the class lock in enter and reset.
     */
    private static int callCount;

    /** Opens the call's record and answers its name, or null when the agent does not trace. */
    static synchronized String enter(String className, String methodName, String url) {
        if (!AgentConfig.getInstance().isDebugEnabled() || !AgentConfig.getInstance().isInteractReportEnabled()) {
            return null;
        }
        // The first decodeStream call gives "decodeStream#1" and the next "decodeStream#2", even
        // when they come from different threads.
        String name = methodName + "#" + (++callCount);
        Thread thread = Thread.currentThread();
        // The sixth argument is 0 on the main looper's thread and 1 on any other thread.
        MethodRecord record = new MethodRecord(className, name, thread.getName(), url, (int) thread.getId(),
                thread == android.os.Looper.getMainLooper().getThread() ? 0 : 1, 1);
        MethodTracer.getInstance().startRecord(record);
        return name;
    }

    static void exit(String className, String name) {
        if (name != null) {
            MethodTracer.getInstance().endRecord(className, name, SystemClock.uptimeMillis());
        }
    }

    static synchronized void reset() {
        callCount = 0;
    }
}
