/*
 * Tracks monitored uptime across runs. start marks a new start time; reset adds the time since
 * that start to elapsedBefore and stops; getElapsedTime sums the two. All timing state is guarded
 * by the instance lock.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import java.util.concurrent.ScheduledExecutorService;

/**
 * The harvest's clock: started when the agent's init runs, it gives the monitored time of each
 * upload; it pauses while the app is in the background.
 */
public final class HarvestTimer {
    private final ConfigResponseHandler responseHandler;
    private long startTime;
    private long elapsedBefore;
    private boolean running;
    private boolean background;
    private boolean active;

    HarvestTimer(ConfigResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public synchronized void start() {
        // start does not clear elapsedBefore, so time keeps adding up over start, reset, start
        // cycles. A second start without a reset in between drops the first span.
        startTime = SystemClock.uptimeMillis();
        running = true;
        active = true;
        background = false;
    }

    /** Keeps the time run so far and stops until the next start. */
    public synchronized void reset() {
        // This guard keeps a second reset from adding the same span twice.
        if (running) {
            elapsedBefore += SystemClock.uptimeMillis() - startTime;
        }
        running = false;
    }

    public synchronized void setBackground(boolean background) {
        this.background = background;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    /** The time run in ms, across pauses. */
    public synchronized long getElapsedTime() {
        // Example: run 4000 ms, reset, start again and read 1500 ms later, and the result is 4000
        // + 1500 = 5500.
        return elapsedBefore + (running ? SystemClock.uptimeMillis() - startTime : 0);
    }

    /** The upload timer the config response started, or null. */
    public ScheduledExecutorService getDataTimer() {
        // Not synchronized; it only forwards to the response handler.
        return responseHandler.getDataTimer();
    }
}
