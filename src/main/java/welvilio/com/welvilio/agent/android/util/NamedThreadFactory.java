/*
 * Thread factory that names threads from a prefix plus a running counter, and forces each thread
 * to be non-daemon at normal priority.
 */
package welvilio.com.welvilio.agent.android.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private ThreadGroup group;
    private String namePrefix;
    private AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory(String tname) {
        SecurityManager s = System.getSecurityManager();
        this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = tname + "-";
    }

    @Override
    public final Thread newThread(Runnable r) {
        // The counter starts at 1, so a factory built with "upload" yields upload-1, upload-2 and
        // so on. Stack size 0 leaves the platform default.
        Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != 5) {
            t.setPriority(5);
        }
        return t;
    }
}
