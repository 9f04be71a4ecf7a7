/*
 * Builds a text dump of the thread named "main" from Thread.getAllStackTraces, writing one "at
 * <frame>" line per stack element.
 */
package welvilio.trace;

import android.text.TextUtils;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import java.util.Map;
import java.util.Map.Entry;

public final class ThreadDumper {
    private static final Logger LOG = LoggerHolder.getLogger();

    public static String dumpMainThread(long startTime) {
        String stringBuffer;
        Thread currentThread = Thread.currentThread();
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        StringBuffer stringBuffer2 = new StringBuffer();
        if (allStackTraces != null) {
            for (Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                // startTime is the caller's clock reading; once more than 4500 ms have passed the
                // scan stops, and an empty string is returned.
                if (System.currentTimeMillis() - startTime > 4500) {
                    LOG.info("Thread break ");
                    break;
                }
                StackTraceElement[] value = entry.getValue();
                if (value != null) {
                    String name = entry.getKey().getName();
                    // Returns as soon as the main thread's frames are written; if no thread named
                    // "main" is found, the buffer is still empty and "" results.
                    if (!TextUtils.isEmpty(name) && name.equals("main")) {
                        for (StackTraceElement stackTraceElement : value) {
                            stringBuffer2.append("at " + stackTraceElement + "\n");
                        }
                        return stringBuffer2.toString();
                    } else {
                        continue;
                    }
                }
            }
            stringBuffer = stringBuffer2.toString();

        } else {
            stringBuffer = "";
        }
        return stringBuffer;
    }
}
