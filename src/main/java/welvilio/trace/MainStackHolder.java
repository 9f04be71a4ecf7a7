/*
 * Records the main thread's stack as text in a static field, then sets captured so readers know
 * the text is ready.
 */
package welvilio.trace;

import welvilio.log.LoggerHolder;

public final class MainStackHolder {
    public static volatile boolean captured;
    public static volatile String  stackTrace;

    static {
        LoggerHolder.getLogger();
    }

    public static void captureMainStack() {
        stackTrace = ThreadDumper.dumpMainThread(System.currentTimeMillis());
        captured = true;
    }
}
