/*
 * Collects per-activity upload records, trims each record's interaction trace to the activity's
 * time window, wraps records with a traffic snapshot into upload requests, and sends them through
 * the harvester's transfer client. Data passes through three lists in order: saved records added
 * by saveData, pending request builders added by sendDataList and sendSingleData, and built ready
 * requests that upload() serializes and sends as one batch. uploadByTrigger drives the path: it
 * drains the saved records or builds a fresh one, then calls upload. Lifecycle method entries that
 * fall outside one record's window are parked in a static list so a later record can claim them.
 * Each of the three lists has its own static lock.
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.com.welvilio.agent.android.WorkerThread;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.traffic.TrafficMonitor;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DataUploader {
    /**
     * The three locks are static, so every DataUploader instance shares them even though the lists
     * they guard are per instance.
     */
    private static Lock pendingLock;
    private static Lock readyLock;
    private static Lock savedLock;
    /**
     * A method counts as a lifecycle callback when the part of its name after the last "/" is one
     * of these four names.
     */
    private static List lifecycleMethodNames;
    /**
     * Lifecycle MethodInfo builders removed from one record because they fell outside its window.
     * A later record can claim them in moveMatchingPendingMethods. The list is static and shared
     * across instances, and no lock guards it.
     */
    private static List pendingMethodInfos;

    private static TrafficMonitor trafficMonitor;
    private Logger logger = LoggerHolder.getLogger();
    private ArrayList savedDataBuilders;
    private ArrayList pendingRequestBuilders;
    private ArrayList readyRequests;

    private AgentController agentContext;
    private Harvester scheduler;
    /**
     * The threshold in microseconds (0.3 s) has three uses: the shortest activity that keeps its
     * interaction data, the shortest method that counts as long, and the shortest network request
     * that counts as slow.
     */
    private int maxIntervalUs = 300000;
    /**
     * Starts true. When false, sendDataList strips sessions and action activity results from each
     * record.
     */
    private boolean isActionTrace;

    static {
        pendingLock = new ReentrantLock();
        readyLock = new ReentrantLock();
        savedLock = new ReentrantLock();
        lifecycleMethodNames = Arrays.asList("onCreate", "onCreateView", "onStart", "onResume");
        pendingMethodInfos = new ArrayList();
    }

    public DataUploader(AgentController controller, Harvester config) {
        this.agentContext = controller;
        this.savedDataBuilders = new ArrayList();
        this.pendingRequestBuilders = new ArrayList();
        this.readyRequests = new ArrayList();

        // The TrafficMonitor instance is created only once and then shared. The static field below
        // points at that same shared instance.
        if (TrafficMonitor.instance == null) {
            TrafficMonitor.instance = new TrafficMonitor();
        }

        trafficMonitor = TrafficMonitor.instance;
        this.scheduler = config;
        this.isActionTrace = true;
    }

    /**
     * Returns the start time of the first method whose name begins with "activityName/" and also
     * contains the suffix. For example, "MainActivity/onCreate" matches activityName
     * "MainActivity" with suffix "/onCreate". Returns 0 when nothing matches, so callers read 0 as
     * "not found".
     */
    private static long getMethodStartTime(PBSDKTransfer.UploadData.Builder data, String activityName, String suffix) {
        long startTime = 0;
        List methodInfos = data.getInteractBuilder().getMethodInfosBuilderList();
        int i = 0;
        while (i < methodInfos.size()) {
            PBSDKData.MethodInfo.Builder method = (PBSDKData.MethodInfo.Builder) methodInfos.get(i);
            String methodName = method.getName();
            if (!methodName.contains(suffix) || !methodName.startsWith(new StringBuilder(String.valueOf(activityName)).append("/").toString())) {
                i += 1;
            } else {
                return method.getStartTimeUs();
            }
        }
        return startTime;
    }

    /**
     * Claims parked lifecycle methods for this record. A parked method matches when the class part
     * of its name (before the first "/") ends the full activity name and its start lies within
     * 200000 µs of the activity start. Example: activity "com.app.MainActivity" starts at
     * 1,000,000 and parked "MainActivity/onCreate" starts at 1,150,000. The difference is 150,000,
     * so it matches, is added to the interact data and is removed from the parked list.
     */
    private static boolean moveMatchingPendingMethods(PBSDKTransfer.UploadData.Builder uploadData) {
        String activityName = uploadData.getActivityResultsBuilder().getActivityBuilder().getActivityName();
        long activityStartTime = uploadData.getActivityResultsBuilder().getActivityBuilder().getStartTimeUs();
        List matchedMethods = new ArrayList();

        for (PBSDKData.MethodInfo.Builder pendingMethod : (List<PBSDKData.MethodInfo.Builder>) pendingMethodInfos) {
            // Parked names without a "/" have no class part and are never matched.
            if (pendingMethod.getName().contains("/")) {
                String pendingClassName = pendingMethod.getName().split("/")[0];
                long timeDiff = pendingMethod.getStartTimeUs() - activityStartTime;

                if (activityName.endsWith(pendingClassName) && Math.abs(timeDiff) < 200000) {
                    matchedMethods.add(pendingMethod);
                }
            }
        }

        // With no match, the whole interact section is cleared and false tells prepareData to give
        // up on trimming.
        if (matchedMethods.size() <= 0) {
            uploadData.getInteractBuilder().clear();
            return false;
        }

        for (PBSDKData.MethodInfo.Builder matchedMethod : (List<PBSDKData.MethodInfo.Builder>) matchedMethods) {
            uploadData.getInteractBuilder().addMethodInfos(matchedMethod);
        }
        pendingMethodInfos.removeAll(matchedMethods);
        return true;
    }

    /**
     * Drops memory/CPU samples that start before the activity start, keeping the survivors in
     * their original order.
     */
    private static void trimMemoryCpuInfo(PBSDKTransfer.UploadData.Builder uploadData) {
        List memoryCpuInfos = uploadData.getInteractBuilder().getMemoryCpuInfoBuilderList();
        List toRemove = new ArrayList();
        long activityStartTime = uploadData.getActivityResultsBuilder().getActivityBuilder().getStartTimeUs();


        for (PBSDKData.MemoryCpuInfo.Builder memoryCpuInfo : (List<PBSDKData.MemoryCpuInfo.Builder>) memoryCpuInfos) {
            if (memoryCpuInfo.getStartTimeUs() < activityStartTime) {
                toRemove.add(memoryCpuInfo);
            }
        }

        if (toRemove.size() > 0) {
            // Survivors are copied to a separate list before the repeated field is cleared, then
            // added back one by one.
            List remainingInfos = new ArrayList();
            remainingInfos.addAll(memoryCpuInfos);
            remainingInfos.removeAll(toRemove);
            uploadData.getInteractBuilder().clearMemoryCpuInfo();

            for (PBSDKData.MemoryCpuInfo.Builder info : (List<PBSDKData.MemoryCpuInfo.Builder>) remainingInfos) {
                uploadData.getInteractBuilder().addMemoryCpuInfo(info);
            }
        }
    }

    /**
     * Takes a fresh sample of the shared traffic stats, then copies two of its counters into a new
     * TrafficUsage message attached to each request.
     */
    private static PBSDKData.TrafficUsage.Builder buildTrafficUsage() {
        TrafficMonitor trafficMonitor = DataUploader.trafficMonitor;
        PBSDKData.TrafficUsage.Builder usageBuilder = PBSDKData.TrafficUsage.newBuilder();
        TrafficMonitor.stats.sample();
        usageBuilder.setWifiUsage(TrafficMonitor.stats.backgroundBytes);
        usageBuilder.setMobileUsage(TrafficMonitor.stats.foregroundBytes);
        return usageBuilder;
    }

    /**
     * Clamps each method that overlaps the activity window [start, end] so both ends lie inside
     * the window. A clamped method is then dropped if its duration still exceeds
     * CpuMemorySampler's interval. Example: window 1,000,000–2,000,000 and method
     * 900,000–1,100,000 becomes 1,000,000–1,100,000, a duration of 100,000, which is kept unless
     * the interval is below that.
     */
    private static void trimMethodInfos(PBSDKTransfer.UploadData.Builder uploadData) {
        List methodInfos = uploadData.getInteractBuilder().getMethodInfosBuilderList();
        List toRemove = new ArrayList();
        long activityStartTime = uploadData.getActivityResultsBuilder().getActivityBuilder().getStartTimeUs();
        long activityEndTime = uploadData.getActivityResultsBuilder().getActivityBuilder().getEndTimeUs();

        for (PBSDKData.MethodInfo.Builder methodInfo : (List<PBSDKData.MethodInfo.Builder>) methodInfos) {
            if (methodInfo.getEndTimeUs() >= activityStartTime && methodInfo.getStartTimeUs() <= activityEndTime) {
                // The two clamp blocks overlap, so whichever end is out of range first, both ends
                // end up clamped.
                if (methodInfo.getStartTimeUs() < activityStartTime) {
                    methodInfo.setStartTimeUs(activityStartTime);
                    if (methodInfo.getEndTimeUs() > activityEndTime) {
                        methodInfo.setEndTimeUs(activityEndTime);
                    }
                }

                if (methodInfo.getEndTimeUs() > activityEndTime) {
                    methodInfo.setEndTimeUs(activityEndTime);
                    if (methodInfo.getStartTimeUs() < activityStartTime) {
                        methodInfo.setStartTimeUs(activityStartTime);
                    }
                }

                long duration = methodInfo.getEndTimeUs() - methodInfo.getStartTimeUs();
                CpuMemorySampler.getInstance();
                if (duration > CpuMemorySampler.getIntervalUs()) {
                    toRemove.add(methodInfo);
                }
            } else {

                // A method entirely outside the window is always removed. If it is a lifecycle
                // callback, it is first parked in pendingMethodInfos for a later record.
                String[] nameComponents = methodInfo.getName().split("/");
                String methodName = nameComponents[nameComponents.length - 1];
                if (lifecycleMethodNames.contains(methodName)) {
                    pendingMethodInfos.add(methodInfo);
                }

                toRemove.add(methodInfo);
            }
        }

        if (toRemove.size() > 0) {
            List remainingMethods = new ArrayList();
            remainingMethods.addAll(methodInfos);
            remainingMethods.removeAll(toRemove);
            uploadData.getInteractBuilder().clearMethodInfos();

            for (PBSDKData.MethodInfo.Builder method : (List<PBSDKData.MethodInfo.Builder>) remainingMethods) {
                uploadData.getInteractBuilder().addMethodInfos(method);
            }
        }
    }

    /**
     * Returns the shared list itself rather than a copy. The lock covers only the read of the
     * field, so callers such as upload copy the contents.
     */
    private ArrayList getPendingRequests() {
        pendingLock.lock();
        try {
            return this.pendingRequestBuilders;
        } finally {
            pendingLock.unlock();
        }
    }

    public final void setActionTrace(boolean z) {
        this.isActionTrace = z;
    }

    /**
     * Shapes one record before it is queued. The interact section is kept only when the record has
     * lifecycle timing, a long enough window, and either a slow network request or long methods.
     * Thread filtering then prunes methods, and the record finally gets its session id and a
     * monitor time adjustment. Whatever happens to the interact section, the mismatch check and
     * the session fields always run.
     */
    private void prepareData(PBSDKTransfer.UploadData.Builder uploadData) {
        List netResults = uploadData.getNetResultsBuilderList();
        List methodInfos = uploadData.getInteractBuilder().getMethodInfosBuilderList();
        List threads = uploadData.getInteractBuilder().getThreadsBuilderList();
        List memoryCpuInfos = uploadData.getInteractBuilder().getMemoryCpuInfoBuilderList();
        PBSDKData.InteractResult.Builder interactBuilder = uploadData.getInteractBuilder();
        PBSDKData.ActivityInfo.Builder activityBuilder = uploadData.getActivityResultsBuilder().getActivityBuilder();
        long activityStartTime = activityBuilder.getStartTimeUs();
        long activityEndTime = activityBuilder.getEndTimeUs();
        String activityName = activityBuilder.getActivityName();
        ArrayList threadIds = new ArrayList();

        // Breaking out skips the interaction trimming; the checks after it still run
        interactTrimming:
        if (interactBuilder == null || methodInfos == null || methodInfos.size() <= 0 ||
                memoryCpuInfos == null || memoryCpuInfos.size() <= 0) {
            uploadData.clearInteract();
        } else {

            // Shortens a dotted name to its last segment. For example, "com.example.MainActivity"
            // becomes "MainActivity", the form that method names use before their "/".
            if (activityName.contains(".")) {
                String[] nameParts = activityName.split("\\.");
                if (nameParts.length > 0) {
                    activityName = nameParts[nameParts.length - 1];
                }
            }


            long createMethodStartTime = getMethodStartTime(uploadData, activityName, "/onCreate");
            long startMethodTime = getMethodStartTime(uploadData, activityName, "/onStart");
            long resumeMethodTime = getMethodStartTime(uploadData, activityName, "/onResume");

            // None of the three lifecycle methods was found directly, so parked methods from
            // earlier records are tried. If none match, moveMatchingPendingMethods has already
            // cleared the interact section.
            if (createMethodStartTime == 0 && startMethodTime == 0 && resumeMethodTime == 0) {
                if (moveMatchingPendingMethods(uploadData)) {
                    createMethodStartTime = getMethodStartTime(uploadData, activityName, "/onCreate");
                    startMethodTime = getMethodStartTime(uploadData, activityName, "/onStart");
                    resumeMethodTime = getMethodStartTime(uploadData, activityName, "/onResume");
                } else {


                    break interactTrimming;
                }
            }

            // The activity start is moved back to the onStart or onCreate start if either is
            // earlier; onResume is not considered. Example: start 5,000,000, onStart 4,900,000,
            // onCreate 4,700,000 gives a new start of 4,700,000.
            long earliestStartTime = activityStartTime;

            if (startMethodTime > 0 && startMethodTime < earliestStartTime) {
                earliestStartTime = startMethodTime;
            }

            if (createMethodStartTime > 0 && createMethodStartTime < earliestStartTime) {
                earliestStartTime = createMethodStartTime;
            }

            if (earliestStartTime < activityStartTime) {
                uploadData.getActivityResultsBuilder().getActivityBuilder().setStartTimeUs(earliestStartTime);
            }

            // The window is read again because the start may just have moved.
            PBSDKData.ActivityInfo.Builder activityInfoBuilder = uploadData.getActivityResultsBuilder().getActivityBuilder();
            activityStartTime = activityInfoBuilder.getStartTimeUs();
            activityEndTime = activityInfoBuilder.getEndTimeUs();


            // Activities shorter than maxIntervalUs keep no interaction data.
            if (activityEndTime - activityStartTime < (long) maxIntervalUs) {

                uploadData.clearInteract();
            } else {
                trimMemoryCpuInfo(uploadData);
                trimMethodInfos(uploadData);

                memoryCpuInfos = uploadData.getInteractBuilder().getMemoryCpuInfoBuilderList();
                methodInfos = uploadData.getInteractBuilder().getMethodInfosBuilderList();
                // Trimming can empty either list. Both are needed, so either one being empty drops
                // the section.
                if (methodInfos.size() <= 0 || memoryCpuInfos.size() <= 0) {
                    uploadData.clearInteract();
                } else {


                    // If the last memory sample starts before the last method ends, that sample's
                    // start is pushed forward to the method's end.
                    int memoryCpuCount = uploadData.getInteractBuilder().getMemoryCpuInfoCount();
                    int methodInfoCount = uploadData.getInteractBuilder().getMethodInfosCount();
                    long memorystart = uploadData.getInteractBuilder().getMemoryCpuInfoBuilder(memoryCpuCount - 1).getStartTimeUs();
                    long methodend = uploadData.getInteractBuilder().getMethodInfos(methodInfoCount - 1).getEndTimeUs();

                    if (memorystart < methodend) {
                        uploadData.getInteractBuilder().getMemoryCpuInfoBuilder(memoryCpuCount - 1).setStartTimeUs(methodend);
                    }

                    // From here on, the end bound is the latest memory sample start rather than
                    // the activity's recorded end. Only the net check below uses it.
                    activityEndTime = ((PBSDKData.MemoryCpuInfo.Builder) memoryCpuInfos.get(0)).getStartTimeUs();

                    for (PBSDKData.MemoryCpuInfo.Builder memoryCpuInfo : (List<PBSDKData.MemoryCpuInfo.Builder>) memoryCpuInfos) {
                        if (memoryCpuInfo.getStartTimeUs() > activityEndTime) {
                            activityEndTime = memoryCpuInfo.getStartTimeUs();
                        }
                    }

                    // Only methods running on a thread listed in the record's thread info can
                    // survive the filtering below.
                    for (PBSDKData.ThreadInfo.Builder th : (List<PBSDKData.ThreadInfo.Builder>) threads) {
                        threadIds.add(th.getTid());
                    }

                    long netDuration;
                    boolean netRequestSuccess = false;

                    // Finds any request whose DNS, connect, SSL and response times sum to more
                    // than maxIntervalUs and that ended before the latest sample. Example: 100,000
                    // + 80,000 + 50,000 + 120,000 = 350,000, which counts as slow.
                    for (PBSDKData.NetResult.Builder net : (List<PBSDKData.NetResult.Builder>) netResults) {
                        netDuration = (long) ((net.getDnsTimeUs() + net.getConnectTimeUs()) + net.getSsltimeUs() + net.getResponseTimeUs());
                        if (netDuration > maxIntervalUs && net.getEndTimeUs() < activityEndTime) {
                            netRequestSuccess = true;
                            break;
                        }
                    }

                    PBSDKData.MethodInfo.Builder method;
                    // With no slow request, the record is kept only if some method lasted more
                    // than maxIntervalUs. Of those long methods, the ones on unlisted threads are
                    // removed; shorter methods are left alone. The netDuration variable is reused
                    // here as a list index.
                    if (!netRequestSuccess) {
                        HashMap methodMap = new HashMap();
                        for (netDuration = 0; netDuration < methodInfos.size(); netDuration++) {
                            method = (PBSDKData.MethodInfo.Builder) methodInfos.get((int) netDuration);
                            if (method.getEndTimeUs() - method.getStartTimeUs() > (long) maxIntervalUs) {
                                methodMap.put((int) netDuration, method);
                            }
                        }
                        if (methodMap.size() <= 0) {
                            uploadData.clearInteract();
                        } else {
                            // Remove from the highest index down so earlier removals don't shift later indexes
                            List<Integer> indexes = new ArrayList<>((Set<Integer>) methodMap.keySet());
                            Collections.sort(indexes, Collections.reverseOrder());
                            for (Integer key : indexes) {
                                int index = key.intValue();
                                method = (PBSDKData.MethodInfo.Builder) methodMap.get(index);
                                if (!threadIds.contains(method.getTid())) {
                                    uploadData.getInteractBuilder().removeMethodInfos(index);
                                }
                            }
                            methodInfos = uploadData.getInteractBuilder().getMethodInfosBuilderList();
                            if (methodInfos == null || methodInfos.size() <= 0) {
                                uploadData.clearInteract();
                            }
                        }
                    } else {
                        // With a slow request, every method on an unlisted thread is removed. The
                        // loop walks from the end so removals do not shift indexes still to be
                        // visited.
                        for (netDuration = methodInfos.size() - 1; netDuration >= 0; netDuration--) {
                            if (!threadIds.contains(((PBSDKData.MethodInfo.Builder) methodInfos.get((int) netDuration)).getTid())) {
                                uploadData.getInteractBuilder().removeMethodInfos((int) netDuration);
                            }
                        }
                        List newmethodInfos = uploadData.getInteractBuilder().getMethodInfosBuilderList();
                        if (newmethodInfos == null || newmethodInfos.size() <= 0) {
                            uploadData.clearInteract();
                        }
                    }
                }
            }
        }

        checkLifecycleMismatch(uploadData);

        // Every record gets the session's stat id from the harvester's response handler.
        ConfigResponseHandler sessionInfo = this.scheduler.getResponseHandler();
        uploadData.setStatmainid(sessionInfo.getStatMainId());

        long monitorTimeOffset = sessionInfo.getMonitorTime();
        long monitorTime = uploadData.getMonitorTime();

        String monitorTimeStr = String.valueOf(monitorTime);
        String offsetStr = String.valueOf(monitorTimeOffset);

        // The offset is applied only when the two values have different decimal digit counts.
        // Example: monitorTime 1234567 (7 digits) and offset 50 (2 digits) gives monitorTime
        // 1234617, with the offset stored in conMonitorTime. With equal digit counts, both fields
        // stay unchanged.
        if (monitorTimeStr.length() != offsetStr.length()) {
            uploadData.setMonitorTime(monitorTime + monitorTimeOffset);
            uploadData.setConMonitorTime(monitorTimeOffset);
        }
    }

    /**
     * A diagnostic that only logs and never changes the record. It takes the class part (before
     * the first "/") of each lifecycle method and logs the whole record between banner lines when
     * there are no lifecycle methods at all, or when any class differs from the short activity
     * name. A record with no methods logs nothing. It works on a clone, so building the message
     * for the log leaves the original builder untouched.
     */
    private void checkLifecycleMismatch(PBSDKTransfer.UploadData.Builder uploadData) {
        PBSDKTransfer.UploadData.Builder clonedUploadData = uploadData.clone();
        String activityName = clonedUploadData.getActivityResultsBuilder().getActivityBuilder().getActivityName();
        String[] nameParts = activityName.split("\\.");
        activityName = nameParts[nameParts.length - 1];

        List methodInfos = clonedUploadData.getInteractBuilder().getMethodInfosBuilderList();

        if (methodInfos != null && methodInfos.size() > 0) {
            List<String> targetClassList = new ArrayList<>();

            for (PBSDKData.MethodInfo.Builder methodInfo : (List<PBSDKData.MethodInfo.Builder>) methodInfos) {
                String[] methodNameParts = methodInfo.getName().split("/");
                String methodName = methodNameParts[methodNameParts.length - 1];
                // For a name with no "/", the class part and the method name are the same string.
                String className = methodNameParts[0];

                if (lifecycleMethodNames.contains(methodName)) {
                    targetClassList.add(className);
                }
            }

            if (targetClassList.size() == 0) {

                logger.error("-------------------------ERROR-----ERROR-----ERROR----------------------------");
                logger.error(clonedUploadData.build().toString());
                logger.error("------------------------------------------------------------------------------");
            } else {

                boolean hasMismatch = false;
                for (String className : targetClassList) {
                    if (!className.equals(activityName)) {
                        hasMismatch = true;
                        break;
                    }
                }

                if (hasMismatch) {
                    logger.error("-------------------------ERROR-----ERROR-----ERROR----------------------------");
                    logger.error(clonedUploadData.build().toString());
                    logger.error("------------------------------------------------------------------------------");
                }
            }
        }
    }

    /**
     * Like getPendingRequests, returns the live ready list. The lock protects only the read of the
     * field.
     */
    private ArrayList getReadyRequests() {
        readyLock.lock();
        try {
            return this.readyRequests;
        } finally {
            readyLock.unlock();
        }
    }


    /**
     * Builds a request holding this single record, but only when AgentConfig reports debug
     * enabled; otherwise it does nothing. The request is only queued on the pending list; upload()
     * builds and sends it.
     */
    private void sendSingleData(PBSDKTransfer.UploadData.Builder uploadData) {
        if (AgentConfig.getInstance().isDebugEnabled()) {
            PBSDKTransfer.UploadDataRequest.Builder uploadDataRequestBuilder = PBSDKTransfer.UploadDataRequest.newBuilder();
            logger.info("*****************************************uploading single data*****************************************");
            prepareData(uploadData);
            uploadDataRequestBuilder.addDatas(uploadData);
            uploadDataRequestBuilder.setIsActionTrace(this.isActionTrace);
            uploadDataRequestBuilder.setTrafficUsage(buildTrafficUsage());
            addPendingRequest(uploadDataRequestBuilder);
        }
    }

    /**
     * Trigger types 1–4 map to the events exit, background, timer and immediate; any other value
     * only logs. Saved records, if present, are sent first. Exit then also adds one fresh record
     * built with (true, true). Types 1 and 2 call upload(false), while 3 and 4 call upload(true),
     * which adds a network quality check. Any exception is logged and swallowed.
     */
    public final void uploadByTrigger(int triggerType) {

        try {
            // The saved records are copied so that sending works on a snapshot, separate from the
            // live list that saveData keeps appending to.
            ArrayList savedDataList = new ArrayList();
            savedDataList.addAll(getSavedData());

            if (savedDataList.size() > 0) {
                logger.info("****************************uploading saved data****************************");
                switch (triggerType) {

                    case 1:
                        AgentConfig.logSink.recordEvent("UPLOAD_EXIT");
                        sendDataList(savedDataList, false);
                        UploadDataBuilder lastDataBuilder = new UploadDataBuilder();
                        PBSDKTransfer.UploadData.Builder finalUploadData = lastDataBuilder.buildUploadData(true, true);
                        sendSingleData(finalUploadData);
                        clearSavedData();
                        upload(false);
                        break;
                    case 2:
                        AgentConfig.logSink.recordEvent("UPLOAD_BACKGROUND");
                        // Only the background trigger marks the last saved record as a quit.
                        sendDataList(savedDataList, true);
                        clearSavedData();
                        upload(false);
                        break;
                    case 3:
                        AgentConfig.logSink.recordEvent("UPLOAD_TIMER");
                        sendDataList(savedDataList, false);
                        clearSavedData();
                        upload(true);
                        break;
                    case 4:
                        AgentConfig.logSink.recordEvent("UPLOAD_IMDTLY");
                        sendDataList(savedDataList, false);
                        clearSavedData();
                        upload(true);
                        break;
                }
            } else {
                logger.info("****************************uploading single data****************************");
                // With nothing saved, one fresh record is built. Its builder flags differ by
                // trigger: (true, true) for exit and background, (false, false) for timer, and
                // (false, true) for immediate.
                UploadDataBuilder dataBuilder = new UploadDataBuilder();
                switch (triggerType) {

                    case 1:
                        AgentConfig.logSink.recordEvent("UPLOAD_EXIT");
                        PBSDKTransfer.UploadData.Builder exitUploadData = dataBuilder.buildUploadData(true, true);
                        sendSingleData(exitUploadData);
                        upload(false);
                        break;
                    case 2:
                        AgentConfig.logSink.recordEvent("UPLOAD_BACKGROUND");
                        PBSDKTransfer.UploadData.Builder backgroundUploadData = dataBuilder.buildUploadData(true, true);
                        sendSingleData(backgroundUploadData);
                        upload(false);
                        break;
                    case 3:
                        AgentConfig.logSink.recordEvent("UPLOAD_TIMER");
                        PBSDKTransfer.UploadData.Builder timerUploadData = dataBuilder.buildUploadData(false, false);
                        sendSingleData(timerUploadData);
                        upload(true);
                        break;
                    case 4:
                        AgentConfig.logSink.recordEvent("UPLOAD_IMDTLY");
                        PBSDKTransfer.UploadData.Builder immediateUploadData = dataBuilder.buildUploadData(false, true);
                        sendSingleData(immediateUploadData);
                        upload(true);
                        break;
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-UDReq", e);
        }
    }

    /**
     * Records only accumulate here until the next uploadByTrigger drains and clears them.
     */
    public final void saveData(PBSDKTransfer.UploadData.Builder uploadData) {
        savedLock.lock();
        try {
            this.savedDataBuilders.add(uploadData);
        } catch (Exception e) {
            logger.error("BRSDK-UDReq", e);
        } finally {


            savedLock.unlock();
        }
    }

    /**
     * Appends a request builder. upload() later builds and clears every pending builder in one
     * step.
     */
    public final void addPendingRequest(PBSDKTransfer.UploadDataRequest.Builder uploadDataRequest) {
        pendingLock.lock();
        try {
            this.pendingRequestBuilders.add(uploadDataRequest);
        } finally {
            pendingLock.unlock();
        }
    }

    /**
     * Prepares every record and packs them all into a single request with one traffic snapshot,
     * but only when debug is enabled. With isBackground, the last record's first action activity
     * result (index 0) is flagged as a quit. An empty list still queues a request with no data.
     */
    public final void sendDataList(ArrayList dataList, boolean isBackground) {
        if (AgentConfig.getInstance().isDebugEnabled()) {
            PBSDKTransfer.UploadDataRequest.Builder uploadDataRequestBuilder = PBSDKTransfer.UploadDataRequest.newBuilder();
            int totalCount = dataList.size();
            logger.info("datas size = " + totalCount);
            for (int index = 0; index < dataList.size(); index++) {
                PBSDKTransfer.UploadData.Builder uploadData = (PBSDKTransfer.UploadData.Builder) dataList.get(index);
                prepareData(uploadData);

                if (isBackground && index == totalCount - 1) {

                    List actionActivityResults = uploadData.getActionActivityResultBuilderList();
                    if (actionActivityResults != null && actionActivityResults.size() > 0) {
                        PBSDKData.ActionActivityResult.Builder lastActionActivityResult = (PBSDKData.ActionActivityResult.Builder) actionActivityResults.get(0);
                        lastActionActivityResult.setIsQuit(true);
                    }
                }

                // With action tracing off, sessions and action activity results are stripped from
                // each record before it is added.
                if (!this.isActionTrace) {

                    logger.info("clear sessions and actionActivityResult " + uploadData.getMonitorTime());
                    uploadData.clearSessions();
                    uploadData.clearActionActivityResult();
                }

                uploadDataRequestBuilder.addDatas(uploadData);
            }
            uploadDataRequestBuilder.setIsActionTrace(this.isActionTrace);
            uploadDataRequestBuilder.setTrafficUsage(buildTrafficUsage());
            addPendingRequest(uploadDataRequestBuilder);
        }
    }

    public final boolean isActionTrace() {
        return this.isActionTrace;
    }

    public final void clearPendingRequests() {
        pendingLock.lock();
        try {
            if (this.pendingRequestBuilders.size() > 0) {
                this.pendingRequestBuilders.clear();
            }
        } finally {
            pendingLock.unlock();
        }
    }

    /**
     * Moves pending builders into the ready list as built messages, then, when online, sends every
     * ready request in one batch. Offline, the ready requests stay queued for a later call. A
     * timer upload additionally checks network quality and returns early when it is poor, leaving
     * the ready list intact.
     */
    public final void upload(boolean isTimerUpload) {
        ArrayList pendingRequestList = new ArrayList();
        pendingRequestList.addAll(getPendingRequests());
        if (pendingRequestList.size() > 0) {
            for (PBSDKTransfer.UploadDataRequest.Builder pendingRequestBuilder : (ArrayList<PBSDKTransfer.UploadDataRequest.Builder>) pendingRequestList) {
                // Each request is built before it enters the ready list, so the ready list holds
                // only finished messages.
                PBSDKTransfer.UploadDataRequest readyRequest = pendingRequestBuilder.build();
                readyLock.lock();
                try {
                    this.readyRequests.add(readyRequest);
                } finally {
                    readyLock.unlock();
                }
            }
            clearPendingRequests();
        }

        if (!DeviceStateManager.getInstance().isNetworkConnected()) {
            logger.warn("No network access or not available, upload next time");
        } else {
            ArrayList readyRequestList = getReadyRequests();
            logger.info("dataNeedToSendList size = " + readyRequestList.size());

            WorkerThread configurationThread = this.agentContext.getConfiguration();


            if (isTimerUpload) {
                boolean isNetworkGood;


                // Quality is judged by a native TCP ping when that is enabled in AgentConfig,
                // otherwise by plain connectivity.
                if (AgentConfig.getInstance().isTcpPingEnabled()) {

                    NativeTcpPing tcpPing = NativeTcpPing.getInstance();
                    isNetworkGood = tcpPing.isNetAvailable();
                } else {

                    DeviceStateManager stateManager = DeviceStateManager.getInstance();
                    isNetworkGood = stateManager.isNetworkConnected();
                }


                if (!isNetworkGood) {
                    logger.warn("Network poor, start checking network timely");
                    // On poor network, message 8 is posted to the main handler unless the
                    // configuration thread already reports network checking, which the log text
                    // describes as starting timely checks. Message 9 is posted when the network is
                    // good while checking is on.
                    if (configurationThread != null && !configurationThread.getNetworkChecking()) {
                        this.agentContext.getMainHandler().sendEmptyMessage(8);
                    }

                    return;
                } else if (configurationThread != null && configurationThread.getNetworkChecking()) {
                    this.agentContext.getMainHandler().sendEmptyMessage(9);
                }
            }

            // Requests are serialized into byte arrays and the ready list is cleared before
            // sending. A send that throws or returns null therefore does not put them back in the
            // list.
            ArrayList byteArrayList = new ArrayList();
            PBSDKTransfer.SDKResponse response;

            try {
                ArrayList readyRequests = getReadyRequests();

                for (PBSDKTransfer.UploadDataRequest request : (ArrayList<PBSDKTransfer.UploadDataRequest>) readyRequests) {
                    byteArrayList.add(request.toByteArray());
                }


                readyLock.lock();
                try {
                    if (this.readyRequests.size() > 0) {
                        this.readyRequests.clear();
                    }
                } finally {
                    readyLock.unlock();
                }


                // The second argument to the transfer client is always false here.
                response = this.scheduler.getTransferClient().send(byteArrayList, false);
            } catch (Exception e) {
                logger.error("BRSDK-UDReq", e);
                logger.error("Exception , return");
                AgentConfig.logSink.recordError("Upload exception , return");
                return;
            }

            byteArrayList.clear();


            if (response == null) {
                logger.error("receive dataReponse null!!!!!!!!!!!");
                AgentConfig.logSink.recordError("receive dataReponse null!!!!!!!!!!!");
                return;
            }

            // Only the upload part of the response is passed on to UploadResponseManager for
            // handling.
            UploadResponseManager.getInstance().handleUploadResponse(response.getUploadDataResponse());
        }
    }

    /**
     * Returns the live saved list, not a copy; uploadByTrigger copies it before sending.
     */
    public final ArrayList getSavedData() {
        savedLock.lock();
        try {
            return this.savedDataBuilders;
        } finally {
            savedLock.unlock();
        }
    }

    /**
     * Empties the saved list under its lock. uploadByTrigger calls this after sending the copy.
     */
    public final void clearSavedData() {
        savedLock.lock();
        try {
            if (this.savedDataBuilders.size() > 0) {
                this.savedDataBuilders.clear();
            }
        } catch (Exception e) {
            logger.error("BRSDK-UDReq", e);
        } finally {


            savedLock.unlock();
        }
    }

    @Override
    public final String toString() {
        // Prints only the saved records; pending and ready requests are not included.
        return "UploadDataRequest { datas='" + this.savedDataBuilders.toString() + "' }";
    }
}
