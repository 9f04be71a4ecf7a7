/*
 * Hands out one static LoggingProxy as the Logger for every caller. setLogger passes the new
 * target to that proxy's setDelegate instead of replacing the proxy, so references cached earlier
 * still point to the object it changes.
 */
package welvilio.log;

import welvilio.com.welvilio.agent.android.LoggingProxy;

/**
 * 日志生成器（用静态代理类实现）
 *
 */
public final class LoggerHolder {

    private static LoggingProxy logger = new LoggingProxy();

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger target) {
        logger.setDelegate(target);
    }
}
