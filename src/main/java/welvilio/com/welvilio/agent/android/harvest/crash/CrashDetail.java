/*
 * Keeps at most one crash log builder waiting to be sent, in a static slot guarded by a lock, and
 * carries the text fields of one crash. setPending overwrites the slot, and takePending returns
 * the builder and empties the slot, so each stored crash is handed out once. The instance fields
 * are filled by ThreadSnapshot while it builds the crash log.
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class CrashDetail {
    private static Lock lock;
    /**
     * Only one pending crash is held; a second setPending before a takePending replaces the first.
     */
    private static PBSDKData.CrashLog.Builder pending;
    private static Logger logger;
    private long startTimeUs;
    private String errorDump;
    private String exceptionName;
    private String causedBy;

    static {
        lock = new ReentrantLock();
        pending = null;
        logger = LoggerHolder.getLogger();
    }

    public CrashDetail() {
    }

    /**
     * Returns null when nothing is pending. The slot is cleared under the same lock, so two
     * concurrent callers cannot both receive the same builder.
     */
    public static PBSDKData.CrashLog.Builder takePending() {
        PBSDKData.CrashLog.Builder parameter = null;
        lock.lock();

        try {
            if(pending != null) {
                parameter = pending;
                pending = null;
                // Logging happens inside the lock and only after the agent is initialized.
                if(AgentConfig.initialized) {
                    logger.info("CrashInfo { start=\'" + parameter.getStartTimeUs() + "\' exceptionName=\'" + parameter.getExceptionName() + "\' causedBy=\'" + parameter.getCausedBy() + "\' errorDump=\'" + parameter.getErrordump() + "\' activityStream=\'" + parameter.getActivityStream() + "\' }");
                }
            }
        } finally {
            lock.unlock();
        }

        return parameter;
    }

    public static void setPending(PBSDKData.CrashLog.Builder crash) {
        lock.lock();

        try {
            pending = crash;
        } finally {
            lock.unlock();
        }
    }

    public final void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public final void setErrorDump(String errorDump) {
        this.errorDump = errorDump;
    }

    public final long getStartTimeUs() {
        return this.startTimeUs;
    }

    public final void setCausedBy(String causedBy) {
        this.causedBy = causedBy;
    }

    public final String getErrorDump() {
        return this.errorDump;
    }

    public final void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public final String getCausedBy() {
        return this.causedBy;
    }

    public final String getExceptionName() {
        return this.exceptionName;
    }

    @Override
    public final String toString() {
        // The dump starts on a new line because it is multi-line text.
        return "CrashInfo { start=\'" + this.startTimeUs + "\' errordump=\'" + "\n" + this.errorDump + "\' }";
    }
}
