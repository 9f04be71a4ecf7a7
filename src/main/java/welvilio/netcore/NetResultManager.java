/*
 * Gathers DNS and socket events captured by the agent and turns the accumulated per-connection
 * records into protobuf NetResult builders for reporting. Events enter through
 * addDnsEvent/addSocketEvent, which post them to a DataHandler on the thread started by
 * startThread. That thread hands each event back to this manager and, when backup is enabled,
 * appends it to a static backup builder that saveBackup writes to a file. collectResults runs
 * under recordLock over the shared records list: it sorts them by start time, drops those whose
 * URL, host, address or local target matches the filters, and pairs socket records with earlier
 * DNS lookups. startThread must run before any event is added, and release stops the thread and
 * clears the singleton.
 */
package welvilio.netcore;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;
import com.welvilio.agent.android.PrefsHelper;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKNetBackup;

import com.google.protobuf.ByteString;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.foreground.ApplicationStateMonitor;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.netdata.NetTransferCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * records and recordLock, used by collectResults, are not declared here and come from the
 * NetEventProcessor superclass; code elsewhere that changes records should hold the same lock so
 * it cannot interleave with the sort and removal here.
 */
public final class NetResultManager extends NetEventProcessor {
    /**
     * Set in the constructor from NativeLicenseChecker.getAgent() and shared statically;
     * isBackground and the upload-URL filter in collectResults both dereference it.
     */
    private static AgentController agentController;
    private static Logger logger = LoggerHolder.getLogger();
    /**
     * getInstance creates it on first use; release sets it back to null, so the next getInstance
     * builds a fresh manager that has no handler thread until startThread is called again.
     */
    private static NetResultManager instance = null;
    /**
     * Staging queues: each add call offers its event and then drains the whole queue straight to
     * the handler, so they are emptied before the call returns unless a send throws partway.
     */
    private ConcurrentLinkedQueue dnsQueue;
    private ConcurrentLinkedQueue socketQueue;
    private HandlerThread dataThread;
    private DataHandler dataHandler;
    /**
     * Static, so it outlives release and is shared by every instance; recordDnsEvent and
     * recordSocketEvent append to it on the handler thread, and only saveBackup empties it, after
     * a successful write.
     */
    private static PBSDKNetBackup.NetResultBackup.Builder backupBuilder = PBSDKNetBackup.NetResultBackup.newBuilder();

    /**
     * Sorts records by ascending base-record start time before collectResults walks them.
     */
    private Comparator timeComparator = new StartTimeComparator(this);

    private NetResultManager() {
        agentController = NativeLicenseChecker.getAgent();
        dnsQueue = new ConcurrentLinkedQueue();
        socketQueue = new ConcurrentLinkedQueue();
    }

    public static NetResultManager getInstance() {
        if (instance == null) {
            instance = new NetResultManager();
        }
        return instance;
    }

    // Finds the DNS record for the result's host, or by its target IP when the host is unknown.
    private static NetTransferCollector matchDnsResult(Map dnsData, NetTransferCollector result) {
        // A null map, a null result or an empty map each give null.
        if ((dnsData != null) && (result != null) && (!dnsData.isEmpty())) {
            // Narrowed to int so it can be compared with the int values from getTargetPorts below.
            int targetIp = (int) result.getBaseRecord().getTargetIp();
            String url = result.getUrl();

            for (Iterator localIterator = dnsData.entrySet().iterator(); localIterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) localIterator.next();
                String localUrl = (String) entry.getKey();
                // Without a host, each entry's getTargetPorts values are compared with the target
                // IP, and the first equal value wins. An entry whose array is null or empty ends
                // the whole search with null, even if a later entry would match; HashMap order
                // decides which entries come first.
                if ((url == null) || (url.length() <= 0)) {
                    int[] targetPorts = ((NetTransferCollector) entry.getValue()).getTargetPorts();
                    if ((targetPorts == null) || (targetPorts.length <= 0))
                        break;
                    for (int targetPort : targetPorts) {
                        if (targetPort == targetIp) {
                            return (NetTransferCollector) entry.getValue();
                        }
                    }
                    continue;
                }
                // With a host, only an entry whose key equals it exactly, case included, is
                // returned.
                if ((localUrl == null) || (!localUrl.equals(url)))
                    continue;
                return (NetTransferCollector) entry.getValue();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Appends the current backup, serialized as one NetResultBackup, to the file at backupPath and
     * creates the file if needed. The stream opens in append mode, so repeated saves concatenate
     * messages; under protobuf parsing rules the concatenation reads back as one message with the
     * repeated records joined. An empty path does nothing.
     */
    public static void saveBackup(String backupPath) {
        if (backupPath.length() > 0) {
            logger.info("save original net result");
            File saveFile = new File(backupPath);
            try {
                if (!saveFile.exists())
                    saveFile.createNewFile();
                FileOutputStream outStream = new FileOutputStream(saveFile, true);
                outStream.write(backupBuilder.build().toByteArray());
                outStream.flush();
                outStream.close();
                // The builder is replaced only after the write succeeds; on IOException its
                // records stay and go out with the next save.
                backupBuilder.clear();
                backupBuilder = null;
                backupBuilder = PBSDKNetBackup.NetResultBackup.newBuilder();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks until the agent's worker thread has finished, via join, and only then asks
     * ApplicationStateMonitor whether the app is in the background. Any exception, including an
     * interrupted join or a null worker thread, is logged and the method reports background
     * (true).
     */
    private static boolean isBackground() {
        boolean bgFlag = true;
        try {
            Thread workerThread = agentController.getWorkerThread();
            workerThread.join();
            bgFlag = ApplicationStateMonitor.getInstance().isInBackground();
        } catch (Exception e) {
            logger.error("BRSDK-DH", e);
        }
        return bgFlag;
    }

    /**
     * Builds a placeholder result carrying only the current device state; collectResults falls
     * back to it, so its returned list is never empty.
     */
    private static PBSDKData.NetResult.Builder newDefaultResult() {
        PBSDKData.NetResult.Builder defaultBuilder = PBSDKData.NetResult.newBuilder();
        defaultBuilder.setDevState(DeviceStateManager.getInstance().buildDeviceStateInfo());
        return defaultBuilder;
    }

    /**
     * Returns true only when debug is enabled, the event is non-null and the last sendMessage in
     * the drain loop succeeded; with debug off the event is dropped and false is returned. Any
     * exception, such as calling before startThread while dataHandler is still null, is logged and
     * gives false.
     */
    public final boolean addDnsEvent(DnsEventData dataIn) {
        boolean flagValue = false;
        try {
            if ((AgentConfig.getInstance().isDebugEnabled()) && (dataIn != null)) {
                // The background flag is taken here on the calling thread, before queueing, so it
                // reflects the app state when the event was added; this call also blocks on the
                // join inside isBackground.
                dataIn.setBackground(isBackground());
                dnsQueue.offer(dataIn);
                // Drains every queued event, not just dataIn, and posts each as a what-0 message;
                // flagValue ends as the result of the final send only.
                for (flagValue = false; dnsQueue.size() > 0; ) {
                    DnsEventData retData = (DnsEventData) dnsQueue.poll();
                    flagValue = this.dataHandler.sendMessage(Message.obtain(this.dataHandler, 0, retData));
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-DH", e);
            return false;
        }

        return flagValue;
    }

    /**
     * Same flow as addDnsEvent for socket events, posted with what 1; the same debug gate,
     * blocking background check and false-on-exception rule apply.
     */
    public final boolean addSocketEvent(SocketEventData dataIn) {
        boolean flagValue = false;
        try {
            if ((AgentConfig.getInstance().isDebugEnabled()) && (dataIn != null)) {
                dataIn.setBackground(isBackground());
                socketQueue.offer(dataIn);
                for (flagValue = false; socketQueue.size() > 0; ) {
                    SocketEventData retData = (SocketEventData) socketQueue.poll();
                    flagValue = this.dataHandler.sendMessage(Message.obtain(this.dataHandler, 1, retData));
                }
            }
        } catch (Exception e) {
            logger.error("BRSDK-DH", e);
            return false;
        }

        return flagValue;
    }

    /**
     * Must run before addDnsEvent/addSocketEvent. getLooper waits until the new thread has
     * prepared its looper, so the handler can be built right after start, and all event handling
     * and backup recording then run on that one thread, one message at a time.
     */
    public final void startThread() {
        this.dataThread = new HandlerThread("dataHandler");
        this.dataThread.start();
        this.dataHandler = new DataHandler(this, dataThread.getLooper());
    }

    /**
     * Converts a DNS event into a backup record of type 0 and appends it to the static
     * backupBuilder; DataHandler calls it when AgentConfig.backupEnabled is set, before the event
     * is handled.
     */
    protected final void recordDnsEvent(DnsEventData data) {
        PBSDKNetBackup.NetRecord.Builder dnsRecord = PBSDKNetBackup.NetRecord.newBuilder();
        dnsRecord.setType(0);
        PBSDKNetBackup.PB_DnsEventData.Builder dnsBuilder = PBSDKNetBackup.PB_DnsEventData.newBuilder();
        dnsBuilder.setStartSec(data.getStart_sec());
        dnsBuilder.setStartUsec(data.getStart_usec());
        dnsBuilder.setEndSec(data.getEnd_sec());
        dnsBuilder.setEndUsec(data.getEnd_usec());
        dnsBuilder.setErrCode(data.getErrCode());
        // Protobuf string setters reject null, so a missing error message is stored as an empty
        // string.
        String tempString = data.getErrMsg();
        if (tempString == null) {
            tempString = "";
        }
        dnsBuilder.setErrMsg(tempString);
        dnsBuilder.setHostname(data.getHostname());
        // Each IP becomes its own repeated entry; a null or empty array leaves the field empty.
        int[] tempArray = data.getIp();
        if (tempArray != null && tempArray.length > 0) {
            for (int tmpInt : tempArray) {
                dnsBuilder.addIp(tmpInt);
            }
        }
        dnsBuilder.setPid(data.getPid());
        dnsBuilder.setTid(data.getTid());
        dnsBuilder.setType(data.getType());
        dnsRecord.setDnsMsg(dnsBuilder);
        backupBuilder.addRecords(dnsRecord);
    }

    /**
     * Socket counterpart of recordDnsEvent: builds a type 1 record with timings, endpoints and the
     * raw content bytes, then appends it to backupBuilder.
     */
    protected final void recordSocketEvent(SocketEventData data) {
        PBSDKNetBackup.NetRecord.Builder socketRecord = PBSDKNetBackup.NetRecord.newBuilder();
        socketRecord.setType(1);
        PBSDKNetBackup.PB_SocketEventData.Builder socketBuilder = PBSDKNetBackup.PB_SocketEventData.newBuilder();
        socketBuilder.setStartSec(data.getStart_sec());
        socketBuilder.setStartUsec(data.getStart_usec());
        socketBuilder.setEndSec(data.getEnd_sec());
        socketBuilder.setEndUsec(data.getEnd_usec());
        socketBuilder.setErrCode(data.getErrCode());
        socketBuilder.setPid(data.getPid());
        socketBuilder.setTid(data.getTid());
        socketBuilder.setType(data.getType());
        byte[] tempContent = data.getContent();
        // ByteString.copyFrom needs a non-null array, so missing content becomes an empty payload.
        if (tempContent == null) {
            tempContent = new byte[0];
        }
        socketBuilder.setContent(ByteString.copyFrom(tempContent));
        socketBuilder.setLocalIP(data.getLocalIP());
        socketBuilder.setLocalPort(data.getLocalPort());
        socketBuilder.setRemoteIp(data.getRemoteIP());
        socketBuilder.setRemotePort(data.getRemotePort());
        socketBuilder.setS(data.getS());
        socketRecord.setSocketMsg(socketBuilder);
        backupBuilder.addRecords(socketRecord);
    }

    /**
     * Quitting the looper discards messages not yet handled, so events still queued are lost;
     * unsaved backup records stay in the static builder. startThread sets dataHandler and
     * dataThread together, so checking one covers the other.
     */
    public final void release() {
        if (dataHandler != null) {
            dataThread.quit();
        }

        if (instance != null) {
            instance = null;
            logger.info("Null singleHandler ...");
        }
    }

    /**
     * Drops DNS messages still waiting in the handler queue; a message already being handled runs
     * to the end.
     */
    public final void removeDnsMessages() {
        if (dataHandler != null)
            dataHandler.removeMessages(0);
    }

    /**
     * Socket counterpart of removeDnsMessages, for what-1 messages.
     */
    public final void removeSocketMessages() {
        if (dataHandler != null)
            dataHandler.removeMessages(1);
    }
    /**
     * Builds the results to report and tidies records in the same pass, all under recordLock. The
     * DNS-error, closed-record and socket-error paths set needsSplit, and the next call removes
     * any record so marked; the response path seals the record instead. Records still waiting for
     * data, and successful DNS lookups, stay in records and are looked at again on later calls.
     */
    public final ArrayList collectResults() {
        ArrayList removeList = new ArrayList<NetTransferCollector>();
        ArrayList resultList = new ArrayList<PBSDKData.NetResult.Builder>();
        List<NetTransferCollector> clearList = new ArrayList<NetTransferCollector>();

        recordLock.lock();
        try {
            // Even this early return yields one placeholder result, and the finally block still
            // releases the lock.
            if (records.size() <= 0) {
                logger.info("no net result, default data");
                resultList.add(newDefaultResult());
                return resultList;
            }
            // 合并记录前，先进行排序
            Collections.sort(records, timeComparator);

            // Maps a host name to the DNS-only record that resolved it. It fills as the sorted
            // loop runs, so a socket record can only pair with a lookup that comes before it in
            // start-time order, and a later lookup for the same host replaces the earlier one.
            Map dnsDataList = new HashMap();
            // 初始化需要过滤的地址
            Set configSet = AgentConfig.getConfigAddresses();
            Set uploadSet = AgentConfig.getUploadAddresses();
            Set urlSet = AgentConfig.getTcpingAddresses();
            List tcpingUrl = new ArrayList();
            String[] rawUrl;
            // SharedPreferences supports string sets from API level 11, so newer devices read the
            // tcping list as a set and older ones through PrefsHelper.getJoinedStrings.
            if (Build.VERSION.SDK_INT >= 11) {
                rawUrl = PrefsHelper.getStringSetArray("tcpingUrl");
            } else {
                rawUrl = PrefsHelper.getJoinedStrings("tcpingUrl");
            }
            if ((rawUrl != null) && (rawUrl.length > 0)) {
                tcpingUrl.addAll(Arrays.asList(rawUrl));
            }
            for (NetTransferCollector result : (List<NetTransferCollector>) records) {
                // needsSplit was set when an earlier call reported this record, so the record is
                // removed now instead of being reported again.
                if (result.needsSplit) {
                    logger.info(result.getNetType() + "数据已上传过..");
                    removeList.add(result);
                    continue;
                }
                PBSDKData.NetResult.Builder resultBuilder = result.getBaseRecord();

                // Filters run in order: local target; request URL against the tcping preference
                // list, the configured tcping addresses and the session upload URL; host against
                // the config and upload hosts and the three address sets; then "ip:port" against
                // those sets. A match only adds the record to removeList.
                if (NetTransferCollector.isLocalAddress(resultBuilder)) {
                    logger.info("Remove record, targetIp : " + ipToString(resultBuilder.getTargetIp()));
                    removeList.add(result);
                } else {
                    // 过滤在黑名单中的数据
                    String reqUrl = resultBuilder.getRequestUrl();
                    if (reqUrl != null) {
                        if (tcpingUrl.contains(reqUrl)) {
                            logger.info("Remove record, reqUrl : " + reqUrl);
                            removeList.add(result);
                        } else if (AgentConfig.getTcpingAddresses().contains(reqUrl)) {
                            logger.info("Remove record, reqUrl : " + reqUrl);
                            removeList.add(result);
                        } else if (agentController.getSession().getUploadUrl().equals(reqUrl)) {
                            logger.info("Remove record, reqUrl : " + reqUrl);
                            removeList.add(result);
                        } else {
                            String host = result.getUrl();
                            if ((host != null) && (host.length() > 0)) {
                                if ((AgentConfig.getConfigHost().equals(host))
                                        || (AgentConfig.getUploadHost().equals(host))
                                        || (configSet.contains(host))
                                        || (uploadSet.contains(host))
                                        || (urlSet.contains(host))) {
                                    logger.info("Remove record, hostname : " + host);
                                    removeList.add(result);
                                    continue;
                                }
                            }

                            // The key is the ipToString form of the target plus the port, e.g.
                            // port 8080 gives "<ip>:8080", so set entries can match one port of a
                            // server.
                            String remoteIP = ipToString((int) resultBuilder.getTargetIp());
                            int remotePort = resultBuilder.getTargetPort();
                            String addrStr = remoteIP + ":" + remotePort;
                            if (configSet.contains(addrStr) || uploadSet.contains(addrStr) || urlSet.contains(addrStr)) {
                                logger.info("Remove record, targetIp and targetPort : " + addrStr);
                                removeList.add(result);
                            } else {
                                // Fetched before the branches below, so it is called even when the
                                // record ends up as DNS data or is skipped.
                                ArrayList<PBSDKData.NetResult.Builder> responseList = result.drainResults();

                                int dnsTime = resultBuilder.getDnsTimeUs();
                                // A record of net type -1 is handled as a DNS lookup: a failed one
                                // (errorId > 0) is reported once as a DNS error, and a successful
                                // one with a timing, a host and at least one getTargetPorts entry
                                // is kept only as pairing data.
                                if (result.getNetType() == -1) {
                                    if (resultBuilder.getErrorId() > 0) {
                                        String strUrl = result.getUrl();
                                        // The builder stays null only when strUrl is null; then
                                        // nothing is added or logged.
                                        PBSDKData.NetResult.Builder builder = null;
                                        if ((resultBuilder != null) && (strUrl != null)) {
                                            builder = PBSDKData.NetResult.newBuilder();
                                            builder.setActivityId(resultBuilder.getActivityId());
                                            builder.setActivityName(resultBuilder.getActivityName());
                                            builder.setStartTimeUs(resultBuilder.getStartTimeUs());
                                            builder.setEndTimeUs(resultBuilder.getEndTimeUs());
                                            builder.setErrorId(resultBuilder.getErrorId());
                                            builder.setRequestUrl(strUrl);
                                            builder.setSubErrorId(resultBuilder.getSubErrorId());
                                        }
                                        if (builder != null) {
                                            resultList.add(builder);
                                        }
                                        if (AgentConfig.netLogEnabled && builder != null) {
                                            logger.info("NetResult {dns error, netId='" + builder.getSocketId() + "' activityName='" + builder.getActivityName() + "' activityId='" + builder.getActivityId() + "' start='" + builder.getStartTimeUs() + "' endTime='" + builder.getEndTimeUs() + "' dns='" + builder.getDnsTimeUs() + "' tcp='" + builder.getConnectTimeUs() + "' srcIp='" + ipToString(builder.getLocalIp()) + "' srcPort='" + builder.getLocalport() + "' tgtIp='" + ipToString((int) builder.getTargetIp()) + "' tgtPort='" + builder.getTargetPort() + "' errId='" + builder.getErrorId() + "' sslTime='" + builder.getSsltimeUs() + "' reqUrl='" + builder.getRequestUrl() + "' reqTime='" + builder.getRequestTimeUs() + "' reqDataSize='" + builder.getRequestDataSize() + "' reqHeader='" + builder.getRequestHeader() + "' respTime='" + builder.getResponseTimeUs() + "' respDataSize='" + builder.getResponseDataSize() + "' respHeader='" + builder.getResponseHeader() + "' downloadTime='" + builder.getDownloadTimeUs() + "' devState='" + builder.getDevState().toString() + "' }");
                                        }
                                        result.needsSplit = true;
                                        continue;
                                    }
                                    // Such a record is neither reported nor marked, so it stays in
                                    // records and can pair with socket records on later calls too;
                                    // a type -1 record failing this test falls through to the
                                    // checks below.
                                    if ((dnsTime > 0) && (result.getUrl() != null) && (result.getUrl().trim().length() > 0) && (result.getTargetPorts() != null) && (result.getTargetPorts().length > 0)) {
                                        dnsDataList.put(result.getUrl(), result);
                                        continue;
                                    }
                                }
                                // A record that does not allow empty results and has no error
                                // waits: it stays in records untouched until a later call.
                                if (!result.allowEmpty && resultBuilder.getErrorId() == 0) {
                                    continue;
                                }

                                // With responses, each one gets the paired DNS time and server IP
                                // (0 when no lookup matched), a full URL and trimmed headers.
                                // Sealing keeps the closed-record branch below from reporting the
                                // base record on a later call.
                                if (responseList != null && responseList.size() > 0) {
                                    result.seal(true);
                                    int dnsTimeUs = 0;
                                    long dnsServerIp = 0;
                                    String hostname = null;
                                    NetTransferCollector dnsResult = matchDnsResult(dnsDataList, result);
                                    if (dnsResult != null) {
                                        dnsTimeUs = dnsResult.getBaseRecord().getDnsTimeUs();
                                        hostname = dnsResult.getUrl();
                                        dnsServerIp = dnsResult.getBaseRecord().getDnsServerIp();
                                    }
                                    for (PBSDKData.NetResult.Builder netResult : responseList) {
                                        netResult.setDnsTimeUs(dnsTimeUs);
                                        netResult.setDnsServerIp(dnsServerIp);

                                        String newUrl = netResult.getRequestUrl().trim();
                                        if ((newUrl != null) && (newUrl.length() != 0)) {
                                            if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
                                                String urlHost = hostname;
                                                if ((urlHost == null) || (urlHost.trim().length() == 0)) {
                                                    urlHost = ipToString(netResult.getTargetIp());
                                                }

                                                String serverProtocol = "http://";
                                                if (netResult.getTargetPort() == 443) {
                                                    serverProtocol = "https://";
                                                }
                                                if (newUrl.startsWith("/"))
                                                    newUrl = serverProtocol + urlHost + newUrl;
                                                else {
                                                    newUrl = serverProtocol + urlHost + "/" + newUrl;
                                                }
                                                netResult.setRequestUrl(newUrl);
                                            }
                                        } else {
                                            // An empty request URL becomes "host:port", e.g.
                                            // "example.com:80".
                                            if ((hostname == null) || (hostname.trim().length() == 0)) {
                                                hostname = ipToString((int) netResult.getTargetIp());
                                            }
                                            netResult.setRequestUrl(hostname + ":" + netResult.getTargetPort());
                                        }
                                        // Results tagged with the activity name Launcher take the
                                        // activity name and id current at collection time.
                                        if (netResult.getActivityName().trim().equals("Launcher")) {
                                            logger.info("update current activity info");
                                            netResult.setActivityName(ActivityInfo.getActivityName());
                                            netResult.setActivityId(ActivityInfo.getActivityId());
                                        }

                                        // Only results with errorId 400 or above keep their
                                        // request and response headers; all others are sent with
                                        // both emptied.
                                        if (netResult.getErrorId() < 400) {
                                            netResult.setRequestHeader("");
                                            netResult.setResponseHeader("");
                                        }

                                        if (AgentConfig.netLogEnabled) {
                                            logger.info("NetResult { netId='" + netResult.getSocketId() + "' activityName='" + netResult.getActivityName() + "' activityId='" + netResult.getActivityId() + "' start='" + netResult.getStartTimeUs() + "' endTime='" + netResult.getEndTimeUs() + "' dns='" + netResult.getDnsTimeUs() + "' tcp='" + netResult.getConnectTimeUs() + "' srcIp='" + ipToString((int) netResult.getLocalIp()) + "' srcPort='" + netResult.getLocalport() + "' tgtIp='" + ipToString((int) netResult.getTargetIp()) + "' tgtPort='" + netResult.getTargetPort() + "' errId='" + netResult.getErrorId() + "' sslTime='" + netResult.getSsltimeUs() + "' reqUrl='" + netResult.getRequestUrl() + "' reqTime='" + netResult.getRequestTimeUs() + "' reqDataSize='" + netResult.getRequestDataSize() + "' reqHeader='" + netResult.getRequestHeader() + "' respTime='" + netResult.getResponseTimeUs() + "' respDataSize='" + netResult.getResponseDataSize() + "' respHeader='" + netResult.getResponseHeader() + "' downloadTime='" + netResult.getDownloadTimeUs() + "' devState='" + netResult.getDevState().toString() + "' dnsServerIp='" + ipToString((int) resultBuilder.getDnsServerIp()) + "' }");
                                        }
                                    }

                                    // needsSplit is not set here, so the record itself stays in
                                    // records.
                                    resultList.addAll(responseList);
                                    continue;
                                }
                                // Reaching here with no responses means allowEmpty is set or
                                // errorId is non-zero. This test fails only when both hold, which
                                // sends the record to the socket-error path below: allowEmpty with
                                // errorId 0, or no allowEmpty with errorId 7, stays in this
                                // branch, while allowEmpty with errorId 7 goes on.
                                if ((resultBuilder.getErrorId() == 0) || (!result.allowEmpty)) {
                                    // Only a closed, unsealed record reports its base record and
                                    // is marked; an open one waits for a later call.
                                    if (result.isClosed()) {
                                        PBSDKData.NetResult.Builder netResult = result.getBaseRecord();
                                        if (!result.isSealed() && (netResult != null)) {
                                            resultList.add(netResult);

                                            if (AgentConfig.netLogEnabled) {
                                                logger.info("NetResult { netId='" + netResult.getSocketId() + "' activityName='" + netResult.getActivityName() + "' activityId='" + netResult.getActivityId() + "' start='" + netResult.getStartTimeUs() + "' endTime='" + netResult.getEndTimeUs() + "' dns='" + netResult.getDnsTimeUs() + "' tcp='" + netResult.getConnectTimeUs() + "' srcIp='" + ipToString((int) netResult.getLocalIp()) + "' srcPort='" + netResult.getLocalport() + "' tgtIp='" + ipToString((int) netResult.getTargetIp()) + "' tgtPort='" + netResult.getTargetPort() + "' errId='" + netResult.getErrorId() + "' sslTime='" + netResult.getSsltimeUs() + "' reqUrl='" + netResult.getRequestUrl() + "' reqTime='" + netResult.getRequestTimeUs() + "' reqDataSize='" + netResult.getRequestDataSize() + "' reqHeader='" + netResult.getRequestHeader() + "' respTime='" + netResult.getResponseTimeUs() + "' respDataSize='" + netResult.getResponseDataSize() + "' respHeader='" + netResult.getResponseHeader() + "' downloadTime='" + netResult.getDownloadTimeUs() + "' devState='" + netResult.getDevState().toString() + "' dnsServerIp='" + ipToString((int) netResult.getDnsServerIp()) + "' }");
                                            }
                                            result.needsSplit = true;
                                        }
                                    }
                                    continue;
                                }
                                PBSDKData.NetResult.Builder builder = null;
                                // Socket-error path: a copy of the base record gets the paired DNS
                                // time (0 if none) and a "host:port" request URL, the host being
                                // the DNS name or else the target IP. A record with a blank
                                // activity name only gets a warning.
                                if (resultBuilder.getActivityName().trim().length() > 0) {
                                    if ((dnsDataList != null) && (result != null)) {
                                        int dnsTimeUs = 0;
                                        String hostname = null;
                                        NetTransferCollector dnsResult = matchDnsResult(dnsDataList, result);
                                        if (dnsResult != null) {
                                            dnsTimeUs = dnsResult.getBaseRecord().getDnsTimeUs();
                                            hostname = dnsResult.getUrl();
                                        }
                                        // Building and re-wrapping gives a separate builder, so
                                        // the edits below leave the stored base record unchanged.
                                        builder = PBSDKData.NetResult.newBuilder(result.getBaseRecord().build());
                                        builder.setDnsTimeUs(dnsTimeUs);

                                        if ((hostname == null) || (hostname.trim().length() == 0)) {
                                            hostname = ipToString(builder.getTargetIp());
                                        }
                                        if (hostname != null) {
                                            builder.setRequestUrl(hostname + ":" + builder.getTargetPort());
                                        }
                                    }
                                    if (builder != null) {
                                        resultList.add(builder);
                                    }
                                    if (AgentConfig.netLogEnabled) {
                                        logger.info("NetResult {socket error, netId='" + builder.getSocketId() + "' activityName='" + builder.getActivityName() + "' activityId='" + builder.getActivityId() + "' start='" + builder.getStartTimeUs() + "' endTime='" + builder.getEndTimeUs() + "' dns='" + builder.getDnsTimeUs() + "' tcp='" + builder.getConnectTimeUs() + "' srcIp='" + ipToString((int) builder.getLocalIp()) + "' srcPort='" + builder.getLocalport() + "' tgtIp='" + ipToString((int) builder.getTargetIp()) + "' tgtPort='" + builder.getTargetPort() + "' errId='" + builder.getErrorId() + "' sslTime='" + builder.getSsltimeUs() + "' reqUrl='" + builder.getRequestUrl() + "' reqTime='" + builder.getRequestTimeUs() + "' reqDataSize='" + builder.getRequestDataSize() + "' reqHeader='" + builder.getRequestHeader() + "' respTime='" + builder.getResponseTimeUs() + "' respDataSize='" + builder.getResponseDataSize() + "' respHeader='" + builder.getResponseHeader() + "' downloadTime='" + builder.getDownloadTimeUs() + "' devState='" + builder.getDevState().toString() + "' dnsServerIp='" + ipToString((int) resultBuilder.getDnsServerIp()) + "' }");
                                    }
                                } else {
                                    logger.warn("Error TCP data -- ActivityName null!");
                                }
                                // Marked on both paths, so the next call removes the record
                                // whether or not it was reported.
                                result.needsSplit = true;
                            }
                        }
                    }
                }
            }
            // Removal waits until the loop ends because the loop is iterating records itself.
            records.removeAll(removeList);
        } finally {
            this.recordLock.unlock();
        }

        // Runs after the lock is released; if every record was filtered out, left waiting or kept
        // only as DNS data, the caller still gets one placeholder.
        if (resultList.size() == 0) {
            resultList.add(newDefaultResult());
        }
        return resultList;
    }
}
