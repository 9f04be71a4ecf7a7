/*
 * Implements every Logger method as a no-op that discards all messages; unlike the other loggers,
 * its setLevel accepts any value without a range check.
 */
package welvilio.log;

/**
 * java日志，不打印到任何地方
 *
 */
public final class NullLogger implements Logger {

    public final void setLevel(int level) {
    }

    public final void debug(String msg) {
    }

    public final void error(String msg, Throwable e) {
    }

    public final void info(String msg) {
    }

    public final void infoDhx(String msg) {
    }

    public final void infoBfc(String msg) {
    }

    public final void warn(String msg) {
    }

    public final void error(String msg) {
    }
}
