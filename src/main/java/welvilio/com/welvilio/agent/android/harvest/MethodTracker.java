/*
 * Records method exits while the CPU and memory sampler runs. recordExit is serialized by the
 * class lock. It stores a nonzero exit time as lastExitTime under a separate lock, then walks
 * activeRecords and logs when no record is moved to finishedRecords. CpuMemorySampler.run reads
 * getLastExitTime on the sampler thread to decide when sampling should stop.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.AgentConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

/**
 * 方法退出记录
 *
 */
public final class MethodTracker {

    private static List activeRecords;
    private static List finishedRecords;
    private final static Logger logger = LoggerHolder.getLogger();
    private static AgentConfig agent;
    /**
     * Guards lastExitTime, which recordExit writes and getLastExitTime reads from another thread.
     */
    private static Lock lock;

    /**
     * Uptime milliseconds of the latest nonzero exit. It stays 0 until one is recorded, and
     * CpuMemorySampler treats 0 as no exit yet.
     */
    private static long lastExitTime;

    static {

        activeRecords = Collections.synchronizedList(new ArrayList());
        finishedRecords = Collections.synchronizedList(new ArrayList());
        Collections.synchronizedMap(new HashMap());
        Arrays.asList(new String[]{"onCreate", "onCreateView", "onStart", "onResume"});
        lock = new ReentrantLock();
        agent = AgentConfig.getInstance();
    }

    /**
     * 获取方法退出时间
     *
     * @return
     */
    public static long getLastExitTime() {
        long exitTime = 0;
        // Reading under the same lock as the write makes the latest value visible to the sampler
        // thread.
        lock.lock();
        try {
            exitTime = lastExitTime;
        } finally {
            lock.unlock();
        }
        return exitTime;
    }

    private static long toRelativeUs(long uptimeMillis) {
        // Example: uptime 12,345 ms with launch at 10,000 ms gives 2,345,000 µs.
        return (uptimeMillis - AgentConfig.getInstance().getLaunchUptime()) * 1000;
    }

    /**
     * 记录方法退出
     *
     * @param methodName
     * @param depth
     * @param exitTime   退出时间(ms)，为0时不更新
     */
    public synchronized static void recordExit(String methodName, int depth, long exitTime) {
        logger.error("exit: " + methodName);
        if (!agent.isDebugEnabled()) {
            logger.error("Agent not start");
        } else {
            // getInstance() creates the sampler if needed. Exits that arrive while it is not
            // running are only logged.
            if (CpuMemorySampler.getInstance().isRunning()) {
                long systemUptimeMillis = SystemClock.uptimeMillis();
                long currentTimeUs = toRelativeUs(systemUptimeMillis);
                // An exitTime of 0 leaves lastExitTime unchanged, so the sampler keeps using the
                // previous exit.
                if (exitTime != 0) {
                    lock.lock();
                    try {
                        lastExitTime = exitTime;
                    } finally {
                        lock.unlock();
                    }
                    currentTimeUs = toRelativeUs(exitTime);
                }

                logger.error("exit: " + methodName + "-" + depth);
                Iterator iterator = activeRecords.iterator();

                boolean findParent = false;
                // 寻找相同的记录
                while (iterator.hasNext()) {
                    TraceRecord record = (TraceRecord) iterator.next();
                    if (((String) null).equals(methodName) && (depth == 0)) {
                        activeRecords.remove(record);
                        finishedRecords.add(record);
                        findParent = true;
                        break;
                    }
                }
                // With an empty activeRecords list the loop never runs, and the miss is logged.
                if (!findParent) {
                    logger.error("Can not find the record while the method endding!" + methodName);
                }
            } else {
                logger.error("Sampler is paused");
            }
        }
    }
}
