/*
 * Builds crash and ANR logs and takes snapshots of threads. For a crash, the private Throwable
 * constructor formats the exception into a CrashDetail, builds a CrashLog with the activity path
 * and device state, and stores it in CrashDetail as pending. captureThreads wraps this constructor
 * and adds one snapshot per other live thread. reportAnr follows the same path with an ANR log.
 * Both set lastStartTimeUs before building the activity path, because buildActivityStream(0) reads
 * it.
 */
package welvilio.com.welvilio.agent.android.harvest.crash;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ThreadSnapshot {
    private static Lock lock;
    /**
     * Time of the latest crash or ANR in microseconds since launch; buildActivityStream uses it
     * when called with 0.
     */
    private static long lastStartTimeUs;
    private long threadId;
    private String threadName;
    private int threadPriority;
    private StackTraceElement[] stackTrace;
    private String threadState;

    static {
        lock = new ReentrantLock();
        ThreadSnapshot.lastStartTimeUs = 0L;
        LoggerHolder.getLogger();
    }

    public ThreadSnapshot() {
    }

    /**
     * Snapshot of a thread that did not crash, using the stack trace that getAllStackTraces
     * returned for it.
     */
    private ThreadSnapshot(Thread thread, StackTraceElement[] stackTrace) {
        this.threadId = thread.getId();
        this.threadName = thread.getName();
        this.threadPriority = thread.getPriority();
        this.stackTrace = stackTrace;
        this.threadState = thread.getState().toString();
    }

    /**
     * Assumes the exception was thrown on the current thread. Nothing is recorded in detail, and
     * no crash log is made, when the exception has no stack frames.
     */
    private ThreadSnapshot(Throwable exception, CrashDetail detail, long startTimeUs) {
        this.threadId = Thread.currentThread().getId();
        this.threadName = Thread.currentThread().getName();
        this.threadPriority = Thread.currentThread().getPriority();
        this.stackTrace = exception.getStackTrace();
        this.threadState = Thread.currentThread().getState().toString();
        if(this.stackTrace != null && this.stackTrace.length > 0) {
            String stackTraceString = "";

            for(int i = 0; i < this.stackTrace.length; ++i) {
                // Each frame becomes one line of the form "at <frame>" ending in CRLF.
                String stackFrame = "at " + this.stackTrace[i] + "\r\n";
                stackTraceString = stackTraceString + stackFrame;
            }

            String causedByPrefix = "Caused by: " + exception.getClass().getName();
            // Keeps the part after the last dot: "Caused by: java.lang.IllegalStateException"
            // gives "IllegalStateException".
            String[] stringArray = causedByPrefix.split("\\.");
            String causedBy = stringArray[stringArray.length - 1];
            String message = exception.getMessage();
            if(message == null || message.length() <= 0) {
                message = "";
            }

            // For example, "Caused by: java.lang.IllegalStateException:boom"; a null or empty
            // message leaves nothing after the colon.
            String exceptionName = causedByPrefix + ":" + message;
            String errorDump = exceptionName + "\r\n" + stackTraceString;
            detail.setStartTimeUs(startTimeUs);
            detail.setCausedBy(causedBy);
            detail.setExceptionName(exceptionName);
            detail.setErrorDump(errorDump);
            if(errorDump.length() != 0) {
                PBSDKData.CrashLog.Builder crashTrail = PBSDKData.CrashLog.newBuilder();
                // The argument is measured in the same unit as getLaunchUptime, and the difference
                // is multiplied by 1000. For example, 12000 and a launch at 2000 give 10,000,000.
                // If the launch uptime cannot be read, this gives -1000.
                lastStartTimeUs = elapsedSinceStart(detail.getStartTimeUs()) * 1000L;
                crashTrail.setStartTimeUs(lastStartTimeUs);
                crashTrail.setCausedBy(detail.getExceptionName());
                crashTrail.setExceptionName(detail.getCausedBy());
                crashTrail.setErrordump(detail.getErrorDump());
                // Passing 0 makes the path use the lastStartTimeUs value set just above.
                String activityStream = mergeActivityStream(buildActivityStream(0L));
                crashTrail.setActivityStream(activityStream);
                crashTrail.setCrashGuid(UUID.randomUUID().toString());
                crashTrail.setDevState(DeviceStateManager.getInstance().buildDeviceStateInfo());
                if(AgentConfig.appContext != null) {
                    String appName = AgentConfig.appContext.getPackageName();
                    crashTrail.setAppName(appName);
                }

                // Replaces any crash log already pending in CrashDetail.
                CrashDetail.setPending(crashTrail);
            }
        }
    }

    /**
     * 创建activity路径
     *
     * @param startTimeUs 计算最后一个activity时长的基准时间，为0时使用最近记录的开始时间
     */
    public static String buildActivityStream(long startTimeUs) {
        ArrayList activityArrayList = ActivityInfo.getActivities();
        String activityStream;
        // Each activity entry has the form "<number>@<rest>"; an empty list gives an empty path
        // and logs an error.
        if(activityArrayList.size() <= 0) {
            LoggerHolder.getLogger().error("No activities!");
            activityStream = "";
        } else {
            activityStream = "";
            // With exactly one activity, the startTimeUs argument is ignored, and the duration is
            // measured up to the current uptime in microseconds since launch.
            if(activityArrayList.size() - 1 == 0) {
                String lastActivity = (String) activityArrayList.get(activityArrayList.size() - 1);
                int startIndex = lastActivity.indexOf("@");
                long startTime = (SystemClock.uptimeMillis() - AgentConfig.getInstance().getLaunchUptime()) * 1000;
                // Replaces the leading number with the elapsed time: with "2000000@Main" at
                // 5,000,000, the entry becomes "3000000@Main".
                lastActivity = startTime - Long.parseLong(lastActivity.substring(0, startIndex)) + "@" + lastActivity.substring(startIndex + 1, lastActivity.length());
                activityStream = lastActivity;
                int trailSize = CrashTrail.getInstance().getCrashTrailBeanList().size();
                // Trail items are joined to the path: the first after "@", each further one after
                // "####". The trail list is then cleared, so each item is reported only once.
                if(trailSize != 0) {
                    for(int i = 0; i < trailSize; i++) {
                        if(i == 0) {
                            activityStream = activityStream + "@" + CrashTrail.getInstance().getCrashTrailBeanList
                                    ().get(i).toString();
                        } else {
                            activityStream = activityStream + "####" + CrashTrail.getInstance()
                                    .getCrashTrailBeanList().get(i)
                                    .toString();
                        }
                    }
                    //清空crash list
                    CrashTrail.getInstance().clearCrashTrailBeanList();


                }
            } else {
                String lastActivity = (String) activityArrayList.get(activityArrayList.size() - 1);
                int offset = lastActivity.indexOf("@");
                long activityOutStart;
                // With several activities, the last one's duration is measured to the given time,
                // or to lastStartTimeUs when the argument is 0.
                if(startTimeUs == 0L) {
                    activityOutStart = lastStartTimeUs;
                } else {
                    activityOutStart = startTimeUs;
                }

                lastActivity = activityOutStart - Long.parseLong(lastActivity.substring(0, offset)) + "@" + lastActivity.substring(offset + 1, lastActivity
                        .length());
                // The last element of the list returned by getActivities is replaced in place with
                // the rewritten entry.
                activityArrayList.remove(activityArrayList.size() - 1);
                activityArrayList.add(lastActivity);

                // Entries are joined with ";", and the entries before the last keep their stored
                // form. For example, "0@A" and "1000@B" with lastStartTimeUs 4000 give
                // "0@A;3000@B".
                for(Iterator it = activityArrayList.iterator(); it.hasNext(); ) {
                    String bufferString = (String) it.next();
                    if(activityStream.length() <= 0) {
                        activityStream = activityStream + bufferString;
                    } else {
                        activityStream = activityStream + ";" + bufferString;
                    }
                }

                //crash Trail
                int trailSize = CrashTrail.getInstance().getCrashTrailBeanList().size();
                // Trail items attach to the end of the last entry, so "0@A;3000@B" with trail
                // items t1 and t2 becomes "0@A;3000@B@t1####t2".
                if(trailSize != 0) {
                    for(int i = 0; i < trailSize; i++) {
                        if(i == 0) {
                            activityStream = activityStream + "@" + CrashTrail.getInstance().getCrashTrailBeanList
                                    ().get(i).toString();
                        } else {
                            activityStream = activityStream + "####" + CrashTrail.getInstance()
                                    .getCrashTrailBeanList().get(i)
                                    .toString();
                        }
                    }
                    CrashTrail.getInstance().clearCrashTrailBeanList();
                }
            }
        }

        return activityStream;
    }

    /**
     * Expands the trail in the path built by buildActivityStream into separate entries:
     * "0@A;3000@B@t1####t2" becomes "0@A;3000@B@t1;3000@B@t2". A null input returns null.
     */
    private static String mergeActivityStream(String mActivityStream) {
        String resultStream;
        if(mActivityStream == null) {
            resultStream = null;
        } else {
            StringBuffer crashBeanDetailBuffer = new StringBuffer();
            String[] newActivitySplit = mActivityStream.split(";");
            for(int i = 0; i < newActivitySplit.length; i++) {
                if(newActivitySplit[i].length() == 0) {
                    continue;
                }
                String[] split = newActivitySplit[i].split("@");
                // An entry with exactly one "@" has no trail and is copied as it is.
                if(split.length == 2) {
                    crashBeanDetailBuffer.append(split[0])
                            .append("@")
                            .append(split[1])
                            .append(";");
                } else {
                    // Skips the first two parts and their two "@" separators. The offset is
                    // counted in default-charset bytes, which equals the character offset only
                    // when both parts use single-byte characters.
                    int sumSubBytes = (split[0] + split[1]).getBytes().length + 2;
                    String[] trails = newActivitySplit[i].substring(sumSubBytes).split("####");
                    for(int w = 0; w < trails.length; w++) {
                        crashBeanDetailBuffer.append(split[0])
                                .append("@")
                                .append(split[1])
                                .append("@")
                                .append(trails[w])
                                .append(";");
                    }
                }
            }
            // Removes the final ";"; when no entry was written (for example, an empty input), the
            // result is an empty string.
            if(crashBeanDetailBuffer.toString().endsWith(";")) {
                resultStream = crashBeanDetailBuffer.substring(0, crashBeanDetailBuffer.length() - 1);
            } else {
                resultStream = "";
            }
        }

        return resultStream;
    }

    /**
     * The first element is always the crashed thread; creating it also stores the pending crash
     * log. Every other live thread follows, skipped by id so the current thread appears only once.
     */
    public static ArrayList captureThreads(Throwable exception, CrashDetail detail, long startTimeUs) {
        ArrayList threads = new ArrayList();
        ThreadSnapshot threadInfo = new ThreadSnapshot(exception, detail, startTimeUs);
        long crashedThreadId = threadInfo.threadId;
        threads.add(threadInfo);
        Iterator iterator = Thread.getAllStackTraces().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Thread thread = (Thread)entry.getKey();
            StackTraceElement[] stackTrace = (StackTraceElement[])entry.getValue();
            if(thread.getId() != crashedThreadId) {
                threadInfo = new ThreadSnapshot(thread, stackTrace);
                threads.add(threadInfo);
            }
        }

        return threads;
    }

    /**
     * Follows the crash path without exception fields: the elapsed time, activity path, ANR data,
     * a new GUID, device state and package name go into a CrashLog that replaces any pending one.
     */
    public static void reportAnr(PBSDKData.ANRLog.Builder anrLog, long anrReportTime) {
        PBSDKData.CrashLog.Builder crashTrail = PBSDKData.CrashLog.newBuilder();
        lastStartTimeUs = elapsedSinceStart(anrReportTime) * 1000L;
        crashTrail.setStartTimeUs(lastStartTimeUs);
        String activityStream = mergeActivityStream(buildActivityStream(0L));
        crashTrail.setActivityStream(activityStream);
        crashTrail.setAnrInfos(anrLog);
        crashTrail.setCrashGuid(UUID.randomUUID().toString());
        crashTrail.setDevState(DeviceStateManager.getInstance().buildDeviceStateInfo());
        if(AgentConfig.appContext != null) {
            String appName = AgentConfig.appContext.getPackageName();
            crashTrail.setAppName(appName);
        }

        CrashDetail.setPending(crashTrail);
    }

    /**
     * Returns -1 when the launch uptime cannot be read; callers then store -1000 as the start
     * time.
     */
    private static long elapsedSinceStart(long currentTime) {
        lock.lock();
        long startTime;
        try {
            startTime = AgentConfig.getInstance().getLaunchUptime();
        } catch(Exception error) {
            return -1L;
        } finally {
            lock.unlock();
        }

        return currentTime - startTime;
    }

    @Override
    public final String toString() {
        // Leaves out the stack trace and prints only id, name, priority and state.
        return "ThreadInfo { threadId=\'" + this.threadId + "\' threadName=\'" + this.threadName + "\' threadPriority=\'" + this.threadPriority + "\' state=\'" + this.threadState + "\' }";
    }
}
