/*
 * Estimates frame drops per one-second window from Choreographer frame callbacks. Each doFrame
 * re-posts itself, so once posted it runs for every frame. Frame gaps longer than 17 ms count as
 * slow frames. At each one-second boundary, a window with more than 20 slow frames is stored in
 * fpsRecords for InteractResultCollector to pick up.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.annotation.TargetApi;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@TargetApi(16)
public final class FpsMonitor implements Choreographer.FrameCallback {

    // ---------- fps检测 ----------
    private static long lastFrameNanos = 0;
    private static long frameTimeNanos = 0;
    private static long startMillis = 0;
    private static long currentMillis = 0;
    private static int slowFrameCount = 0;
    /**
     * 存储fps数据
     */
    public static List fpsRecords = Collections.synchronizedList(new ArrayList());

    private static FpsMonitor instance = null;

    public static FpsMonitor getInstance() {
        if (instance == null) {
            instance = new FpsMonitor();
        }
        return instance;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // The first frame only sets the baseline times, because no gap can be measured yet.
        if (lastFrameNanos == 0) {
            lastFrameNanos = frameTimeNanos;
            long startTime = com.welvilio.agent.android.AgentConfig.getInstance().getLaunchUptime();
            startMillis = SystemClock.uptimeMillis() - startTime;
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            long launchTime = com.welvilio.agent.android.AgentConfig.getInstance().getLaunchUptime();
            currentMillis = SystemClock.uptimeMillis() - launchTime;
            FpsMonitor.frameTimeNanos = frameTimeNanos;
            long intervalMillis = currentMillis - startMillis;
            final long fpsTime = TimeUnit.MILLISECONDS.convert(FpsMonitor.frameTimeNanos - lastFrameNanos, TimeUnit.NANOSECONDS);
            // Math.round(16.6f) is 17, so a 50 ms gap adds 50 / 17 = 2 slow frames.
            long fpsTp = Math.round(16.6f); // 60fps的时间
            if (intervalMillis < 1000) {
                if (fpsTime > fpsTp) {
                    slowFrameCount = slowFrameCount + (int) (fpsTime / fpsTp);
                }
                lastFrameNanos = FpsMonitor.frameTimeNanos;
            } else {
                // Example: a window ending 1,030 ms after it began has a 30 ms surplus. Those 30
                // ms are taken out of this frame's gap and carried into the next window by moving
                // startMillis and lastFrameNanos back 30 ms.
                long surplus = intervalMillis - 1000;
                // 将多余的beat时间减掉
                long beat = fpsTime - surplus;
                if (beat > fpsTp) {
                    slowFrameCount = slowFrameCount + (int) (beat / fpsTp);
                }
                startMillis = currentMillis - surplus;
                lastFrameNanos = (long) (FpsMonitor.frameTimeNanos - (surplus * Math.pow(10, 6)));
                // 一秒内掉帧超过20时记录
                if (slowFrameCount > 20) {
                    // Capping at 60 keeps the reported rate, 60 minus the count, at zero or above.
                    // For example, 25 slow frames give 35.
                    if (slowFrameCount >= 60) {
                        slowFrameCount = 60;
                    }
                    // occurTime is the end of the finished window, in microseconds since launch.
                    FpsBean record = new FpsBean(startMillis * 1000, 60 - slowFrameCount, DeviceStateManager.getInstance().buildDeviceStateInfo());
                    fpsRecords.add(record);
                }
                slowFrameCount = 0;
            }

            Choreographer.getInstance().postFrameCallback(this);
        }
    }


}
