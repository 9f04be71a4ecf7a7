/*
 * Foreground and background callbacks notified by ApplicationStateMonitor on visibility changes.
 */
package welvilio.foreground;

public interface ForegroundCallback {
    /**
     * 当应用切换到前台时会被调用。
     */
    void onForeground();

    /**
     * 当应用切换到后台时会被调用。
     */
    void onBackground();
}
