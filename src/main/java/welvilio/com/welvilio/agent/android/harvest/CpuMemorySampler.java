/*
 * Samples the app's CPU and memory use on one background scheduler thread and buffers each sample
 * for the interaction report. start() clears the buffers and schedules run() at a fixed rate. On
 * each tick, run() takes a snapshot, and it turns itself off by clearing the running flag once the
 * activity and method-exit timestamps show the interaction has gone quiet. drainSamples() returns
 * pending MethodTracer harvests followed by the buffered samples. getInstance() must have created
 * the instance before start() or stop() is called, since both read it through the static field.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.MethodTracer;
import welvilio.com.welvilio.agent.android.util.NamedThreadFactory;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * CPU和内存采集线程 采集时间间隔，100us
 *
 */
public final class CpuMemorySampler implements Runnable {

    private final static Logger logger = LoggerHolder.getLogger();

    private static CpuMemorySampler instance = null;

    private ScheduledFuture scheduledFuture = null;
    /**
     * A single thread means two run() calls never overlap, so samples enter sampleList in
     * scheduling order.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Sampler"));
    private final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Guards sampleList and reportedSamples, which run() fills on the sampler thread while
     * drainSamples() reads them from the caller's thread.
     */
    private static Lock lock = new ReentrantLock();

    private static ArrayList sampleList;
    /**
     * Samples handed out by the last drainSamples(). The next drain removes them from sampleList,
     * so each sample is returned once. Example: a drain returns [a, b], then c is added, and the
     * next drain drops a and b and returns only [c].
     */
    private static ArrayList reportedSamples;

    /**
     * One minute. run() stops sampling when more than this many milliseconds have passed since the
     * activity timestamp.
     */
    private static long intervalMs = 60 * 1000;

    public static long getIntervalUs() {
        // 60秒 = 60000000 微秒
        // 1000ms = 1s
        // 1000000us = 1s
        return intervalMs * 1000;
    }

    /**
     * Reads CPU and memory now, but stamps the sample with the caller's currentMs rather than the
     * moment of reading.
     */
    public static PBSDKData.MemoryCpuInfo.Builder createSample(long currentMs) {
        CpuMemorySnapshot snapshot = new CpuMemorySnapshot();
        return snapshot.buildSampleAt(currentMs);
    }

    private CpuMemorySampler() {
        sampleList = new ArrayList();
        reportedSamples = new ArrayList();
    }

    public static CpuMemorySampler getInstance() {
        if (instance == null) {
            instance = new CpuMemorySampler();
        }
        return instance;
    }

    public static void start() {
        if (!instance.running.get()) {
            lock.lock();
            try {
                // 采样数据
                if (sampleList.size() > 0) {
                    sampleList.clear();
                }
                if (reportedSamples.size() > 0) {
                    reportedSamples.clear();
                }
            } finally {
                lock.unlock();
            }
            instance.running.set(true);

            // Cancelling any earlier task keeps a single periodic run() scheduled. cancel(false)
            // lets a run already in progress finish.
            if (instance.scheduledFuture != null) {
                instance.scheduledFuture.cancel(false);
            }
            instance.scheduledFuture = instance.executor.scheduleAtFixedRate(instance, 0, 100, TimeUnit.MICROSECONDS);

        }
        logger.info("Sampler started.");
    }

    public static void stop() {
        if (instance.running.get()) {
            instance.running.set(false);
            if (instance.scheduledFuture != null) {
                instance.scheduledFuture.cancel(false);
            }
            logger.info("Sampler stopped.");
        }
    }

    public static ArrayList drainSamples() {
        lock.lock();
        try {

            ArrayList tempSamples = new ArrayList();

            MethodTracer.getInstance();
            tempSamples.addAll(MethodTracer.takePendingHarvests());

            if (reportedSamples.size() > 0) {
                sampleList.removeAll(reportedSamples);
                reportedSamples.clear();
            }

            reportedSamples.addAll(sampleList);

            // The caller gets a fresh list, so it can iterate after the lock is released while
            // run() keeps adding to sampleList.
            tempSamples.addAll(sampleList);


            return tempSamples;
        } finally {
            lock.unlock();
        }
    }

    private void markStopped() {
        // 标记停止
        if (this.running.get()) {
            this.running.set(false);
        }
    }

    public void markRunning() {
        // 标记启动
        if (!this.running.get()) {
            this.running.set(true);
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * 清除采样器状态
     *
     */
    public void reset() {
        // Forcing the flag to true makes stop() take its branch and cancel the scheduled task. The
        // static instance is then dropped, so the next getInstance() builds a new one with new
        // lists.
        if (!this.running.get()) {
            this.running.set(true);
        }
        CpuMemorySampler.stop();
        instance = null;
    }

    @Override
    public void run() {
        try {
            if (running.get()) {
                // 检查间隔，超时则停止采样
                long PTstamp = ActivityInfo.getPTstamp();
                long MTstamp = MethodTracker.getLastExitTime();
                long currentTime = SystemClock.uptimeMillis();

                // The stop checks apply only after the view has ended and at least one method exit
                // has been recorded, since MTstamp stays 0 until then. Both timestamps are
                // compared directly with uptimeMillis().
                if (ActivityInfo.isViewEnd() && MTstamp > 0) {
                    // 如果当前时间超过pstamp500ms，停止采样
                    if ((PTstamp > MTstamp)) {
                        if (currentTime - PTstamp > 500) {
                            logger.error("current - PTstamp > 500");
                            markStopped();
                            return;
                        }
                    } else {
                        // 如果当前时间超过MTstamp500ms，停止采样
                        if (currentTime - MTstamp > 500) {
                            logger.error("current - MTstamp > 500");
                            markStopped();
                            // Example: PTstamp 9,000, MTstamp 9,800 and now 10,100 are 300 ms
                            // after the exit and 1,100 ms after PTstamp, under 60,000, so sampling
                            // continues.
                            return;
                        } else if (currentTime - PTstamp > intervalMs) {
                            // 如果当前时间超过pstamp采样间隔，停止采样
                            logger.error("current - PTstamp > " + intervalMs);
                            markStopped();
                            return;
                        }
                    }
                }

                CpuMemorySnapshot snapshot = new CpuMemorySnapshot();
                PBSDKData.MemoryCpuInfo.Builder memoryCpuInfo = snapshot.buildSample();
                lock.lock();
                try {
                    sampleList.add(memoryCpuInfo);
                } finally {
                    lock.unlock();
                }
            }
        } catch (Exception e) {
            // Catching here keeps the periodic task alive, because a ScheduledExecutorService
            // suppresses all later runs once a run throws.
            logger.error("Caught exception while running the sampler", e);
        }
    }
}
