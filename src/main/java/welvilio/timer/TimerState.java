/*
 * Two states that Stopwatch uses to tell whether a stop follows a start.
 */
package welvilio.timer;

/**
 * 计时器状态枚举类
 *
 */
enum TimerState {
    STOPPED,
    STARTED;

    private TimerState() {
    }
}
