/*
 * Measures elapsed milliseconds with SystemClock.uptimeMillis, which does not advance during deep
 * sleep. stop returns stop time minus start time only when start was called since the last stop,
 * so a start at 1000 and a stop at 1250 gives 250. Otherwise stop returns -1, which includes any
 * stop before the first start.
 */
package welvilio.timer;

import android.os.SystemClock;

/**
 * 计时器
 *
 */
public final class Stopwatch {
    private long startTime;
    private long stopTime;
    private TimerState state;

    public final void start() {
        this.state = TimerState.STARTED;
        this.startTime = SystemClock.uptimeMillis();
    }

    public final long stop() {
        this.stopTime = SystemClock.uptimeMillis();
        long finalTime = -1L;
        if (this.state == TimerState.STARTED) {
            this.state = TimerState.STOPPED;
            finalTime = this.stopTime - this.startTime;
        }

        return finalTime;
    }
}
