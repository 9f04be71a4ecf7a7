/*
 * Turns low-level DNS and socket events into per-connection NetTransferCollector records kept in
 * the shared `records` list. handleDnsEvent and handleSocketEvent convert event timestamps to
 * launch-relative microseconds. They then either append a new record (on DNS results and connects)
 * or find the newest open record by local port or socket id. That record's base NetResult builder
 * is updated, or a payload chunk is passed through buildResult to the collector's fillResult. The
 * static handleTransfer then pairs request and response builders for one connection, using
 * HttpResponseParser to split HTTP messages, and queues them on the collector. As used here, the
 * queue returned by getResponses holds request builders and getRequests holds response builders,
 * so the size difference between them counts requests still waiting for a reply.
 */
package welvilio.netcore;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.LoggingProxy;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.com.welvilio.agent.android.util.SystemUtils;
import welvilio.foreground.ApplicationStateMonitor;
import welvilio.httpparser.HttpResponseParser;
import welvilio.httpparser.ParseState;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.netdata.NetTransferCollector;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKData.NetResult;
import com.welvilio.sdk.proto.PBSDKData.NetResult.Builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NetEventProcessor {
    private static final String TAG = NetEventProcessor.class.getName();
    /**
     * Newest records sit at the end, and the lookups below scan from the end so the latest
     * matching connection wins. Appends in handleDnsEvent and handleSocketEvent happen while
     * holding recordLock. Most lookups only rely on the list's own synchronization.
     */
    public List<NetTransferCollector> records = Collections.synchronizedList(new ArrayList<NetTransferCollector>());
    /**
     * Guards appends to records and the whole read-modify step for socket events of type 22.
     */
    public Lock recordLock = new ReentrantLock();
    private static Logger LOG = LoggerHolder.getLogger();

    /**
     * Holds SystemClock uptime in microseconds as written by updateUptime.
     */
    private long lastUptimeUs = 0;

    public NetEventProcessor() {
        new BuilderStartTimeComparator(this);
        new RecordStartTimeComparator(this);
        new NetResultStartTimeComparator(this);
    }

    /**
     * Adds whole seconds and microseconds into one microsecond count, then subtracts the agent's
     * launch uptime scaled by 1000, so times are relative to launch. Example: 12 s and 500 µs with
     * a launch uptime of 2000 gives 12,000,000 + 500 − 2,000,000 = 10,000,500.
     */
    private static long toMicros(long seconds, long micros) {
        return seconds * 1000 * 1000 + micros - AgentConfig.getInstance().getLaunchUptime() * 1000l;
    }

    /**
     * Scans newest first and skips closed records. A positive local port is matched against
     * getLocalPort. Only when the port is zero or negative is the socket id (fakePort) matched
     * against getNetType. Returns null for a null list or when nothing matches. Example: port 0
     * with fakePort 57 returns the newest open record whose getNetType is 57.
     */
    private static NetTransferCollector findLastRecord(int port, int fakePort, List<NetTransferCollector> records) {
        if(records == null) {
            return null;
        }

        NetTransferCollector record = null;
        for(int i = records.size() - 1; i >= 0; i--)  {
            record = records.get(i);

           // When port is positive the socket id is not consulted at all, even if no record has
           // that local port.
           boolean  portIsMatch = port > 0 && port == record.getLocalPort() ;
           boolean fakePortIsMatch = port <= 0 && fakePort > 0 && fakePort == record.getNetType();
            if (!record.isClosed()&&(portIsMatch || fakePortIsMatch)) {
                return record;
            }
        }

        return null;
    }

    /**
     * Returns the newest record that is neither closed nor ended and whose getNetType equals the
     * given value. Type 26 events pass the local port here.
     */
    private static NetTransferCollector findOpenRecord(int port,List<NetTransferCollector> recordArray) {
        NetTransferCollector record = null;
        for(int i = recordArray.size() - 1; i >= 0; i--) {
            record = recordArray.get(i);
            if(!record.isClosed() && !record.isEnded()) {
                if(port==record.getNetType()) {
                    return record;
                }
            }
        }
        return null;
    }


    /**
     * Unlike the other lookups this scans oldest first. A record qualifies when its source type
     * equals id (set by types 25 and 26) and it is not closed. With a positive local port, the
     * first such record is returned whatever the remote port. Otherwise the remote port must be
     * zero or negative, or equal getNetType.
     */
    private static NetTransferCollector findMatchingRecord(int id, int localPort, int remotePort, List<NetTransferCollector> records) {
        for(NetTransferCollector record : records) {
            if(id != record.getSourceType() || record.isClosed())
                continue;
            else if(localPort > 0)
                return record;
            else if(remotePort <= 0 || remotePort == record.getNetType())
                return record;
        }

        return null;
    }

    /**
     * Key 0 builds a sent-data chunk with the request size, both times and the connection fields
     * copied from the base record. Key 1 builds a received-data chunk with fewer fields. Any other
     * key (2 and 3 from closes, 4 from type 22) leaves only the error and background fields, so
     * the passed times are dropped. The raw bytes reach fillResult only when data is non-null and
     * the collector reports its mode as set.
     */
    private static PBSDKData.NetResult buildResult(NetTransferCollector nbr, int key, int errorId, byte[] data,
                                                   int length, long timeStart, long timeEnd, boolean isBackground) {
        // Setting allowEmpty here also stops later connect-end (types 4 and 32) and first
        // send/receive events from overwriting the base record's connect time.
        nbr.allowEmpty = true;
        PBSDKData.NetResult.Builder build = PBSDKData.NetResult.newBuilder();

        switch(key) {
            case 0:
                build.setRequestDataSize(length);
                build.setStartTimeUs(timeStart);
                build.setEndTimeUs(timeEnd);
                build.setSsltimeUs(nbr.getBaseRecord().getSsltimeUs()); //ssl时间
                build.setLocalIp(nbr.getBaseRecord().getLocalIp()); //本地IP
                build.setLocalport(nbr.getBaseRecord().getLocalport()); //本地端口
                build.setTargetIp(nbr.getBaseRecord().getTargetIp()); //目标IP
                build.setTargetPort(nbr.getBaseRecord().getTargetPort()); //目标端口
                build.setConnectTimeUs(nbr.getBaseRecord().getConnectTimeUs()); //连接时间
                build.setDevState(nbr.getBaseRecord().getDevStateBuilder()); //设备状态
                build.setActivityName(nbr.getBaseRecord().getActivityName()); //当前页面
                build.setActivityId(nbr.getBaseRecord().getActivityId()); //页面ID
                break;
            case 1:
                build.setResponseDataSize(length);
                build.setStartTimeUs(timeStart);
                build.setEndTimeUs(timeEnd);
                build.setLocalIp(nbr.getBaseRecord().getLocalIp());
                build.setLocalport(nbr.getBaseRecord().getLocalport());
                build.setTargetIp(nbr.getBaseRecord().getTargetIp());
                build.setTargetPort(nbr.getBaseRecord().getTargetPort());
                build.setConnectTimeUs(nbr.getBaseRecord().getConnectTimeUs());
                break;
        }

        // Every builder stores the code after LoggingProxy.mapStatusCode (called with 600) as
        // errorId, and keeps the raw event code in subErrorId.
        int mappedErr = LoggingProxy.mapStatusCode(errorId, 600);
        build.setErrorId(mappedErr);
        build.setSubErrorId(errorId);
        build.setIsBackground(isBackground);

        return data != null && nbr.isModeSet()?nbr.fillResult(key, build.build(), data):nbr.fillResult(key, build.build(), null);
    }

    public static String ipToString(long ip) {
        long a = ip & 255L;
        long b = ip & 0xff00L;
        long c = ip & 0xff0000L;
        long d = ip & ~0xffffffL;


        // temp holds the bytes in reversed order and is only shown in the debug line below.
        long temp = a << 24 | (b << 8) | (c >> 8) | (d >> 24) & 255L;
        String ipStr = a + "." + (b >> 8) + "." + (c >> 16) + "." + ((d >> 24) & 255L);
        // Logging is done only once AgentConfig reports it is initialized.
        if(AgentConfig.initialized){
            LOG.debug("ipHex : " + Long.toHexString(temp) + " -- ipStr : " + ipStr);
        }

        return ipStr;
    }

    private static String parseRequestUrl(String header, String host, boolean isSSL) {
        try {
            // A header with no CRLF makes indexOf return -1, so substring throws and the catch
            // below returns null; a request line with one token fails the same way at parts[1].
            String line = header.substring(0, header.indexOf("\r\n"));
            String[] parts = line != null?line.split(" "):null;
            if(parts != null) {
                String theUrl = parts[1];
                String method = parts[0].toLowerCase();
                if(method.equals("connect")) {
                    return "";
                } else if(theUrl.startsWith("http://") || theUrl.startsWith("https://")) {
                    return theUrl;
                } else if(host != null && host.trim().length() > 0) {
                    String protocol;
                    if(isSSL) {
                        protocol = "https://";
                    } else {
                        protocol = "http://";
                    }

                    if(theUrl.startsWith("/")) {
                        theUrl = protocol +host+ theUrl;
                    }  else {
                        theUrl = protocol +host+ "/" +theUrl;
                    }
                    return theUrl;
                }
                return theUrl;
            }
        } catch (Exception e) {
            LOG.error("exception occured while parsing request address, header : " + header);
        }
        return null;
    }

    /**
     * Ends the newest open record matched by local port or socket id. The close time is the offset
     * from the record's start and is passed as both start and end. Example: closeEnd 5,000,000
     * with a start of 3,200,000 gives 1,800,000. A state of 9 (logged as a client close) adds a
     * key-2 chunk and 23 (server close) a key-3 chunk; other states are only logged.
     */
    private void handleClose(int port,int connectID, long closeEnd, int errorId, List<NetTransferCollector> records, int state, boolean isBack)
    {
        if (records == null || records.size() == 0) {
            LOG.debug(connectID + "socketId,connection-close data, can not find result record.." + "localPort:" + port);
            return;
        }
        NetTransferCollector nbr = findLastRecord(port, connectID, records);
        if (nbr != null) {
            int closeTime = (int) (closeEnd - nbr.getBaseRecord().getStartTimeUs());
            if (state == 9) {
                buildResult(nbr, 2, errorId, null, 0, closeTime,closeTime,isBack);
                LOG.debug("client close.....socketId："+connectID+",close time:" + closeTime);
            }else if(state==23){
                buildResult(nbr, 3, errorId, null, 0, closeTime,closeTime,isBack);
                LOG.debug("server close.....socketId："+connectID+",close time:" + closeTime);
            }else{
                LOG.debug("close connection.....socketId："+connectID+","+ closeTime);
            }

            // Only an error-free close marks the record closed, so after a failed close later
            // events can still find it through findLastRecord.
            if(errorId == 0){
                nbr.close(true);
            }
        }
        else {
            LOG.debug("can not find close-operation from result record.....socketId："+ connectID);
        }
    }

    /**
     * Advances the request/response pairing for one connection by one chunk. reportResult is the
     * chunk's NetResult, and pDataType selects request (0), response (1) or flush (2), with 3 and
     * 4 accepted without effect. pMode 1 means HTTP parsing, 0 raw accumulation and -1 not yet
     * decided. pReq and pResp are the pending builders from earlier chunks. Completed builders go
     * into the collector's queues. The pending pair left at the end is handed to nbr.setRecords,
     * except on the early returns.
     */
    public static void handleTransfer(NetTransferCollector nbr, int pDataType,
                                      PBSDKData.NetResult reportResult, Builder result, int pMode,
                                      Builder pReq, Builder pResp, HttpResponseParser requestParser,
                                      HttpResponseParser responseParser, String url, byte[] data) {
        Builder prevRequest = pReq;
        Builder prevResponse = pResp;
        Builder resultRecord = result;
        if(nbr == null) {
            LOG.error(result.getSocketId() + "connect, result record null, discard!");
        } else {
            int errorId = reportResult.getSubErrorId();
            // A chunk whose sub error id is 11 is logged and otherwise ignored, so pending state
            // is not touched.
            if(errorId==11){
                LOG.debug("Hook try again data..");
            }else{
                int length = 0;
                switch(pDataType) {
                    case 0:
                        length = reportResult.getRequestDataSize();
                        break;
                    case 1:
                        length = reportResult.getResponseDataSize();
                        break;
                    default:
                        length = 0;
                }
                // Empty request or response chunks are dropped, while flush-style types 2, 3 and 4
                // continue even with no bytes.
                if(length != 0 || pDataType == 2 || pDataType==3||pDataType==4) {

                    long timeStart = reportResult.getStartTimeUs();
                    long timeEnd = reportResult.getEndTimeUs();
                    int sslUs = reportResult.getSsltimeUs();
                    switch(pDataType) {
                        case 0:
                            // A failed send returns before setRecords, so the pending builders are
                            // left exactly as they were passed in.
                            if(errorId != 0) {
                                return;
                            }

                            // The first chunk of a new request opens the builder with this chunk's
                            // times, SSL time and activity; later chunks only extend it.
                            if(prevRequest == null) {
                                prevRequest = PBSDKData.NetResult.newBuilder();
                                prevRequest.setStartTimeUs(timeStart);
                                prevRequest.setEndTimeUs(timeEnd);
                                prevRequest.setSsltimeUs(sslUs);
                                prevRequest.setRequestTimeUs((int)(timeEnd - timeStart));
                                prevRequest.setActivityName(reportResult.getActivityName());
                                prevRequest.setActivityId(reportResult.getActivityId());
                            }

                            // Connection fields are refreshed from every chunk, so the latest
                            // values win.
                            prevRequest.setLocalIp(reportResult.getLocalIp());
                            prevRequest.setLocalport(reportResult.getLocalport());
                            prevRequest.setTargetIp(reportResult.getTargetIp());
                            prevRequest.setTargetPort(reportResult.getTargetPort());
                            prevRequest.setConnectTimeUs(reportResult.getConnectTimeUs());
                            prevRequest.setDevState(reportResult.getDevState());
                            // In raw mode the sizes add up and request time runs from the first
                            // chunk's start to this chunk's end. Example: a start of 1,000 and an
                            // end of 4,500 give 3,500. A pending response means the previous
                            // exchange has finished, so it is paired and queued before this
                            // request continues.
                            if(pMode == 0) {
                                prevRequest.setRequestDataSize(prevRequest.getRequestDataSize() + length);
                                prevRequest.setEndTimeUs(timeEnd);
                                prevRequest.setRequestTimeUs((int)(timeEnd - prevRequest.getStartTimeUs()));
                                prevRequest.setErrorId(LoggingProxy.mapStatusCode(reportResult.getErrorId(), 600));
                                prevRequest.setSubErrorId(reportResult.getErrorId());
                                if(prevResponse != null) {
                                    handleResponseRecord(nbr, prevResponse);
                                    prevResponse = null;
                                }
                            } else {
                                // feed returns the offset where parsing stopped, or -1 once the
                                // chunk is fully consumed. Looping on a non-negative offset lets
                                // several pipelined requests in one chunk each become its own
                                // builder. The source is the raw bytes when given, otherwise the
                                // stored request header text.
                                int dataStart = 0;
                                Builder currentRequest = prevRequest;
                                while(true) {
                                    if(data != null) {
                                        dataStart = requestParser.feed(data, dataStart, true);
                                    } else {
                                        dataStart = requestParser.feed(reportResult.getRequestHeader().getBytes(), dataStart, true);
                                    }
                                    // A complete request is filled in, queued and cleared from
                                    // pending. Bytes left after the parse offset start the next
                                    // request at this chunk's end time. Example: length 1,200 with
                                    // the parser stopping at 800 seeds a builder holding 400
                                    // bytes. The activity here comes from ActivityInfo's current
                                    // page rather than from the chunk.
                                    if(requestParser.state == ParseState.COMPLETE) {
                                        fillRequestInfo(nbr, currentRequest, url, resultRecord, requestParser, reportResult);
                                        nbr.setMode(1);
                                        nbr.addResponse(currentRequest);
                                        prevRequest = null;
                                        if(dataStart < length && dataStart != -1) {
                                            prevRequest = PBSDKData.NetResult.newBuilder();
                                            prevRequest.setStartTimeUs(timeEnd);
                                            prevRequest.setEndTimeUs(timeEnd);
                                            prevRequest.setSsltimeUs(sslUs);
                                            prevRequest.setRequestDataSize(length - dataStart);
                                            prevRequest.setActivityName(ActivityInfo.getActivityName());
                                            prevRequest.setActivityId(ActivityInfo.getActivityId());
                                            prevRequest.setIsBackground(reportResult.getIsBackground());
                                        }

                                        // Resetting lets the next loop pass start a fresh request
                                        // at the returned offset.
                                        requestParser.reset();
                                    } else if(requestParser.state == ParseState.NOT_HTTP) {
                                        nbr.setMode(0);
                                        prevRequest = currentRequest;
                                    } else if(requestParser.state == ParseState.HEADER_INCOMPLETE_WAITH || requestParser.state.ordinal() >= ParseState.HEADER_INCOMPLETE_0.ordinal()) {
                                        nbr.setMode(1);
                                        prevRequest = currentRequest;
                                    } else {
                                        prevRequest = currentRequest;
                                    }
                                    if(dataStart == -1) {
                                        break;
                                    }
                                    currentRequest = prevRequest;
                                }
                            }
                            break;
                        case 1:
                            // Only the collector's mode changes here; the local pMode stays -1 and
                            // this chunk takes the non-parsing branch below.
                            if(pMode == -1) {
                                nbr.setMode(0);
                            }

                            if(errorId != 0) {
                                return;
                            }

                            // On the first response bytes a pending request outside HTTP mode is
                            // queued now, because a reply means it has ended; in HTTP mode the
                            // parser has already queued it. The new response starts at this
                            // chunk's end time, and checkResponseTime derives the wait from the
                            // oldest unanswered request.
                            if(prevResponse == null) {
                                if(prevRequest != null) {
                                    if(pMode != 1) {
                                        nbr.addResponse(prevRequest);
                                        prevRequest = null;
                                    }
                                }
                                prevResponse = PBSDKData.NetResult.newBuilder();
                                prevResponse.setStartTimeUs(timeEnd);
                                checkResponseTime(nbr, prevResponse);
                                prevResponse.setIsBackground(reportResult.getIsBackground());
                            }
                            prevResponse.setLocalIp(reportResult.getLocalIp());
                            prevResponse.setLocalport(reportResult.getLocalport());
                            prevResponse.setTargetIp(reportResult.getTargetIp());
                            prevResponse.setTargetPort(reportResult.getTargetPort());
                            prevResponse.setConnectTimeUs(reportResult.getConnectTimeUs());
                            prevResponse.setDevState(reportResult.getDevState());
                            prevResponse.setErrorId(LoggingProxy.mapStatusCode(reportResult.getErrorId(), 600));
                            prevResponse.setSubErrorId(reportResult.getErrorId());
                            prevResponse.setEndTimeUs(timeEnd);
                            // The flag is only ever cleared after creation. A response stays
                            // marked background only if its first chunk and every later chunk were
                            // background.
                            if (!reportResult.getIsBackground())
                                prevResponse.setIsBackground(reportResult.getIsBackground());
                            if(pMode == 1) {
                                int responseOffset = 0;
                                Builder reqItem = prevRequest;
                                while(true) {
                                    if(data != null) {
                                        responseOffset = responseParser.feed(data, responseOffset, false);
                                    } else {
                                        responseOffset = responseParser.feed(reportResult.getResponseHeader().getBytes(), responseOffset, false);
                                    }
                                    // With -1 the whole chunk belongs to this response; otherwise
                                    // only the bytes up to the offset do and the rest starts the
                                    // next one. Example: length 1,000 with the parser stopping at
                                    // 600 adds 600 here and seeds 400 into a new builder.
                                    if(responseOffset == -1) {
                                        prevResponse.setResponseDataSize(prevResponse.getResponseDataSize() + length);
                                    } else {
                                        prevResponse.setResponseDataSize(prevResponse.getResponseDataSize() + responseOffset);
                                    }

                                    if(responseParser.state == ParseState.COMPLETE) {
                                        // An HTTP 100 interim reply is never queued. If the oldest
                                        // unanswered request did not send "100-continue", the
                                        // interim response is dropped and the pending request
                                        // restored. If it did, fallbackAllowed is set so the
                                        // following final response clears the pending request.
                                        // Either way the loop ends even when bytes remain in the
                                        // chunk.
                                        if (parseResponseHeader(prevResponse, responseParser, reportResult, false) == 100) {
                                            int i = 0;
                                            int requestRecordSize = nbr.getRequests().size();
                                            Builder requestRecord = null;
                                            Iterator responseRecordIt = nbr.getResponses().iterator();
                                            while(responseRecordIt.hasNext()) {
                                                // The first element past the request count is
                                                // kept, so requestRecord ends up as the oldest
                                                // request that has no response yet, or null when
                                                // every request is already answered.
                                                Builder item = (Builder)responseRecordIt.next();
                                                if(i >= requestRecordSize) {
                                                    requestRecord = item;
                                                    break;
                                                }
                                                i++;
                                            }
                                            if(requestRecord != null) {
                                                String requestHeader = requestRecord.getRequestHeader();
                                                if(!requestHeader.contains("100-continue")) {
                                                    prevRequest = reqItem;
                                                    prevResponse = null;
                                                    break;
                                                }
                                                nbr.fallbackAllowed = true;
                                            } else {
                                                requestRecord = reqItem;
                                            }
                                            prevResponse = null;
                                            prevRequest = requestRecord;
                                            break;
                                        } else {
                                            // For a final response that follows an expected 100,
                                            // the pending request is cleared, because the request
                                            // awaiting it is already in the queue; otherwise the
                                            // pending request is carried forward.
                                            if(nbr.fallbackAllowed) {
                                                reqItem = null;
                                                nbr.fallbackAllowed = false;
                                            } else {
                                                reqItem = prevRequest;
                                            }
                                            handleResponseRecord(nbr, prevResponse);
                                            prevResponse = null;
                                            if(responseOffset < length && responseOffset != -1) {
                                                prevResponse = PBSDKData.NetResult.newBuilder();
                                                prevResponse.setStartTimeUs(timeEnd);
                                                prevResponse.setResponseDataSize(length - responseOffset);
                                                checkResponseTime(nbr, prevResponse);
                                            }
                                            responseParser.reset();
                                            prevRequest = reqItem;
                                        }
                                    } else {
                                        // A response still mid-header stays pending and the
                                        // current request builder is kept.
                                        prevRequest = reqItem;
                                    }
                                    if(responseOffset == -1) {
                                        break;
                                    }
                                    reqItem = prevRequest;
                                }
                                break;
                            }
                            else {
                                // Without parsing, the whole chunk counts toward the response, and
                                // a still-pending request is queued once response bytes appear.
                                prevResponse.setResponseDataSize(prevResponse.getResponseDataSize() + length);
                                if(prevRequest != null) {
                                    nbr.addResponse(prevRequest);
                                    prevRequest = null;
                                }
                                break;
                            }
                        case 2:
                            // A flush finishes both pending builders. In HTTP mode the request is
                            // completed from whatever the parser holds, and the call passes a null
                            // chunk so its end time and error stay as set. The response is queued
                            // only when checkResponseTime accepts it, after a header parse that
                            // also checks Content-Length. In raw mode both builders are queued as
                            // they are.
                            if(pMode == 1) {
                                if(prevRequest != null) {
                                    fillRequestInfo(nbr, prevRequest, url, resultRecord, requestParser, null);
                                    nbr.addResponse(prevRequest);
                                    requestParser.reset();
                                }
                                if(prevResponse != null) {
                                    if(checkResponseTime(nbr, prevResponse)) {
                                        parseResponseHeader(prevResponse, responseParser, null, true);
                                        nbr.addRequest(prevResponse);
                                    }
                                    responseParser.reset();
                                }
                            } else {
                                if(prevRequest != null) {
                                    nbr.addResponse(prevRequest);
                                }
                                if(prevResponse != null) {
                                    nbr.addRequest(prevResponse);
                                }
                            }
                            prevRequest = null;
                            prevResponse = null;
                            break;
                        default:
                            // Types 3 and 4 reach this branch silently and only store the pending
                            // pair below.
                            if(pDataType != 3&&pDataType!=4) {
                                LOG.warn("unknown data type transfering...");
                            }
                    }

                    nbr.setRecords(prevRequest, prevResponse);
                }
            }
        }
    }

    /**
     * Pairs a finished response with the oldest request still waiting, found as the first request
     * builder past the count of queued responses. A foreground request gets the response queued. A
     * background request is removed from its queue and the response is discarded. When no request
     * is waiting, the response is still queued and an info line is logged.
     */
    private static void handleResponseRecord(NetTransferCollector record, Builder reqOrResp) {
        int i=0;
        int reqCount = record.getRequests().size();
        Builder r = null;
        Iterator it = record.getResponses().iterator();
        // This walks to the first response-queue element beyond the request count, which is the
        // oldest request still waiting for its response.
        while(it.hasNext()) {
            Builder item = (Builder)it.next();
            if(i >= reqCount){
                r = item;
                break;
            }
            i++;
        }
        if(r != null) {
            if(!r.getIsBackground()) {
                record.addRequest(reqOrResp);
            } else {
                record.getResponses().remove(r);
                LOG.info(r.getRequestUrl()+",this element's request is background data,remove request data from list,and give up response data");
            }
        } else {
            LOG.info("this error data ? this response data has no requestdata.");
            record.addRequest(reqOrResp);
        }

    }

    /**
     * Decodes the parser's buffered bytes as UTF-8 header text. The Host value minus any port
     * becomes the collector's URL, but only when no url was given; for example "api.x.com:8443"
     * becomes "api.x.com". The full request URL uses the scheme chosen by record.isEnded(). The
     * stored header is cut to 8192 characters. Any exception in this block is swallowed, and the
     * size and error steps below still run.
     */
    private static void fillRequestInfo(NetTransferCollector record, Builder request,
                                        String url, Builder resultRecord,
                                        HttpResponseParser requestParser,
                                        PBSDKData.NetResult reportResult) {
        try{
            String header = new String(requestParser.body.data, "utf-8");
        String host = HttpHeaders.getHeaderValue("Host", header);
        if(host != null && !host.equals("")) {
            String theHost = null;
            if(host.contains(":")) {
                theHost = host.split(":")[0];
            }

            if(theHost == null) {
                theHost = host;
            }

            if(url == null && record != null) {
                record.setUrl(theHost);
            }
        }

        // Returning here inside the try also skips the size and error fields set after the block.
        if(record == null) {
            return;
        }

        String theUrl = parseRequestUrl(header, host, record.isEnded());
        if(theUrl != null) {
            request.setRequestUrl(theUrl);
        }

        if(header.length() > 8192) {
            String h = header.substring(0, 8192);
            request.setRequestHeader(h);
        } else {
            request.setRequestHeader(header);
        }
        }
        catch (Exception e){

        }

        // The request size is the parser's available byte count, which replaces any size
        // accumulated from earlier chunks.
        int dataEnd = requestParser.getAvailable();
        request.setRequestDataSize(dataEnd);

        // With a chunk given, a positive error is mapped with 653 as the second argument and also
        // kept raw. Otherwise errorId becomes 642, the value checkResponseTime clears once a
        // response arrives.
        if(reportResult != null) {
            request.setEndTimeUs(reportResult.getEndTimeUs());
            int errorId = reportResult.getErrorId();
            if(errorId > 0) {
                int error = LoggingProxy.mapStatusCode(errorId, 653);
                request.setErrorId(error);
                request.setSubErrorId(errorId);
            } else {
                request.setErrorId(642);
            }
        }

    }

    /**
     * Returns the parsed status code, or 0 when no status line is found or parsing fails. The
     * marker "TTP/1.1 " must sit after at least one character. The text is then trimmed so it
     * starts one character before the marker. Example: "\r\nHTTP/1.1 200 OK" has the marker at 3
     * and becomes "HTTP/1.1 200 OK". Only HTTP/1.1 status lines are recognized.
     */
    private static int parseResponseHeader(Builder response, HttpResponseParser responseParser,
                                           PBSDKData.NetResult reportResult, boolean fieldCheck) {
        int statusCode = 0;
        String respStr = null;
        if(reportResult != null) {
            response.setEndTimeUs(reportResult.getEndTimeUs());
            response.setSubErrorId(reportResult.getErrorId());
        }

        // The parser's available count replaces the response size accumulated in handleTransfer.
        response.setResponseDataSize(responseParser.getAvailable());

        try {
            respStr = new String(responseParser.body.data, "utf-8");
            int e = respStr.indexOf("TTP/1.1 ");
            if(e <= 0) {
                return statusCode;
            }

            if(e > 1) {
                respStr = respStr.substring(e - 1);
            }

            statusCode = HttpHeaders.parseStatusCode(respStr);
            // A 100 reply returns before the error id or header is written, so the builder keeps
            // no trace of the interim reply.
            if(statusCode == 100) {
                return statusCode;
            }

            // Unlike request errors, the raw status code is stored as errorId without mapping.
            response.setErrorId(statusCode);
            if(respStr.length() > 8192) {
                response.setResponseHeader(respStr.substring(0, 8192));
            } else {
                response.setResponseHeader(respStr);
            }
        } catch (NumberFormatException e) {
            LOG.error("exception occured while parsing stateCode, header : " + respStr);
        } catch (Exception e) {

            return statusCode;
        }

        // The header text is lowercased and looked up with a lowercase name, and a missing
        // Content-Length counts as 0. If the declared length is larger than the response size
        // minus the buffered header bytes, that remainder is positive and a chunk was given,
        // errorId becomes 643.
        if(fieldCheck) {
            try {
                String field = HttpHeaders.getHeaderValue("content-length", respStr.toLowerCase());
                if(field == null || field.equals("")) {
                    field = "0";
                }

                int value = Integer.parseInt(field);
                int remain = response.getResponseDataSize() - responseParser.body.data.length;
                if(value > remain && remain > 0 && reportResult != null) {
                    response.setErrorId(643);
                }
            } catch (NumberFormatException e) {

            }
            catch (Exception e){

            }
        }

        return statusCode;
    }

    /**
     * Fills a connection or DNS builder and returns the flag later passed as the third
     * NetTransferCollector argument. An id of 2 is the DNS path: the duration is stored as both
     * DNS and connect time, and a positive error is mapped with 659. For event type 3, a failure
     * records the time since the existing start (or the duration when no start is set) and returns
     * true, except code 110, which returns false without an error id. Type 3 without an error also
     * returns false. Type 24 stores a fixed connect time of 1000, and type 2 stores the duration.
     */
    private static boolean fillNetResult(int id, int socketId, long startTime, long endTime, long dnsTime,
                                         int localIp, int localPort, int remoteIp, int remotePort,
                                         int errorId, Builder reusltRecord, int eventType) {
        boolean isSuccess = true;
        if(id == 2) {
            reusltRecord.setDnsTimeUs((int)dnsTime);
            if(errorId > 0) {
                reusltRecord.setErrorId(LoggingProxy.mapStatusCode(errorId, 659));
            }

            reusltRecord.setConnectTimeUs((int)dnsTime);
        } else if(eventType == 3){//connect
            if (errorId > 0) {
                long tempTime = reusltRecord.getStartTimeUs() != 0
                        ? (endTime - reusltRecord.getStartTimeUs()) : (dnsTime);
                reusltRecord.setConnectTimeUs((int) tempTime);
                if(errorId==110){
                    isSuccess=false;
                }else{
                    reusltRecord.setErrorId(LoggingProxy.mapStatusCode(errorId, 652));
                }
            }else{
                isSuccess=false;
            }
        }else if(eventType==24){
            reusltRecord.setConnectTimeUs(1000);
        }else if(eventType==2) {
            reusltRecord.setConnectTimeUs((int)dnsTime);
        }

        reusltRecord.setDevState(DeviceStateManager.getInstance().buildDeviceStateInfo());
        reusltRecord.setSocketId(socketId);
        // An existing start time is kept, so only the first fill sets it.
        if(reusltRecord.getStartTimeUs() == 0L) {
            reusltRecord.setStartTimeUs(startTime);
        }

        reusltRecord.setEndTimeUs(endTime);
        reusltRecord.setLocalIp(localIp);
        reusltRecord.setLocalport(localPort);
        reusltRecord.setTargetIp(remoteIp);
        reusltRecord.setTargetPort(remotePort);
        reusltRecord.setSubErrorId(errorId);
        long ipLong = 0L;
        String ip = SystemUtils.getDnsServer();
        if(ip != null) {
            String[] parts = ip.split("\\.");
            int ip1 = Integer.parseInt(parts[0]);
            int ip2 = Integer.parseInt(parts[1]) << 8;
            int ip3 = Integer.parseInt(parts[2]) << 16;
            int ip4 = Integer.parseInt(parts[3]) << 24;
            ipLong = (long)(ip1 | ip2 | ip3 | ip4);
        }

        reusltRecord.setDnsServerIp(ipLong);
        if(AgentConfig.initialized) {
            LOG.debug("New netResult -- NetResult { netId=\'" + reusltRecord.getSocketId() + "\' start=" + reusltRecord.getStartTimeUs() + "\' endTime=\'" + reusltRecord.getEndTimeUs() + "\' dns=\'" + reusltRecord.getDnsTimeUs() + "\' srcIp=\'" + reusltRecord.getLocalIp() + "\' srcPort=\'" + reusltRecord.getLocalport() + "\' tgtIp=\'" + reusltRecord.getTargetIp() + "\' tgtPort=\'" + reusltRecord.getTargetPort() + "\' errId=\'" + reusltRecord.getErrorId() + "\' sslTime=\'"+reusltRecord.getSsltimeUs()+"\' }");
        }

        return isSuccess;
    }

    private static NetTransferCollector findRecordByPort(int localPort, List<NetTransferCollector> recordList) {
        for(int i = recordList.size() - 1; i > 0; i--) {
            NetTransferCollector record = recordList.get(i);
            if(localPort == record.getLocalPort() && !record.isClosed() && record.getBaseRecord() != null&&!record.isEnded()) {
                return record;
            }
        }

        return null;
    }

    /**
     * Compares the request and response queue sizes. When requests outnumber responses, the
     * request at index reqSize is the oldest one unanswered. Its placeholder error 642 is cleared,
     * and a positive gap from its end to this response's start becomes the response time. Example:
     * a request ending at 2,000,000 and a response starting at 2,350,000 give 350,000. Otherwise
     * the response time is 0, and false is returned in blocking mode so the caller drops the
     * response.
     */
    private static boolean checkResponseTime(NetTransferCollector nbr, Builder response) {
        int reqSize = nbr.getRequests().size();
        ConcurrentLinkedQueue responses = nbr.getResponses();
        if(responses.size() > reqSize) {
            PBSDKData.NetResult.Builder[] responseArray = (PBSDKData.NetResult.Builder[]) responses.toArray(new NetResult.Builder[responses.size()]);

                PBSDKData.NetResult.Builder prevResponse = responseArray[reqSize];
            if(prevResponse.getErrorId() == 642) {
                prevResponse.setErrorId(0);
            }

            long responsetime = response.getStartTimeUs() - prevResponse.getEndTimeUs();
            if(responsetime > 0L) {
                response.setResponseTimeUs((int) responsetime);
            }
        } else {
            response.setResponseTimeUs(0);
            if(nbr.isBlockingMode()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Handles only non-empty hostnames that HttpHeaders does not exclude. The DNS result becomes a
     * builder with socket id 0 and no addresses, and it is appended with the resolved address and
     * hostname. A background result is kept only while the background elapsed time is at most
     * 1800000000. Exceptions are logged and the event is dropped.
     */
    public final void handleDnsEvent(DnsEventData data) {
        try {
            String hostname = data.getHostname();
            if(hostname != null&& hostname.length() > 0&&!HttpHeaders.isExcludedHost(hostname)&&hostname != null&&hostname.length() > 0) {
                long startTimeUs = toMicros(data.getStart_sec(), data.getStart_usec());
                long endTimeUs = toMicros(data.getEnd_sec(), data.getEnd_usec());
                long timeuse = endTimeUs - startTimeUs;
                boolean isBack = data.isBackground();
                int errorId=data.getErrCode();
                PBSDKData.NetResult.Builder builder = PBSDKData.NetResult.newBuilder();

                if(errorId>0){
                    LOG.debug("error dns record, errorId : " + data.getErrCode() + ", hostName:"+data.getHostname());
                }

               fillNetResult(2, 0, startTimeUs, endTimeUs, timeuse, 0, 0, 0, 0, errorId, builder,1);
                builder.setIsBackground(data.isBackground());
                try {
                    recordLock.lock();
                    if(!isBack || ApplicationStateMonitor.getInstance().getBackgroundElapsed() <= 1800000000L) {
                        this.records.add(new NetTransferCollector(builder, data.getIp(), hostname));
                    }else{
                        LOG.info(data.getHostname()+",DnsData is  background data, give up..");
                    }
                } finally {
                    recordLock.unlock();
                }
            } else {
                return;
            }
        } catch (Exception e) {
            LOG.error(TAG, e);
        }
    }

    /**
     * Dispatches on the event type. Connect types (2, 3, 24) create records, and connect-end,
     * send, receive, error and close types update the newest matching open record. Types 25 and 26
     * hand a record over to socket-id based tracking, which types 27 to 31 then use for handshake
     * timing and payload. fakePort is the event's socket id, and futex is only used in a log line.
     * All exceptions are caught and logged.
     */
    public final void handleSocketEvent(SocketEventData data) {
        try {
            long startTimeUs = toMicros(data.getStart_sec(), data.getStart_usec());
            long endTimeUs = toMicros(data.getEnd_sec(), data.getEnd_usec());
            data.getTid();
            int errorId = data.getErrCode();
            int fakePort = data.getS();
            int futex = data.getPid();
            int type = data.getType();
            int localIp = data.getLocalIP();
            int localPort = data.getLocalPort();
            int remoteIp = data.getRemoteIP();
            int remotePort = data.getRemotePort();
            byte[] content = data.getContent();
            boolean isBack = data.isBackground();
            int dataLength = 0;
            if(content != null) {
                dataLength = content.length;
            }
            // Events carrying error code 101 are dropped before any record is touched.
            if(errorId>0) {
                if (errorId == 101) {
                    return;

                }
            }
            NetTransferCollector nbr = null;
            boolean isRemove = false;

            switch(type) {
                case 0:
                case 1:
                    return;
                case 2:
                case 3:
                case 24:
                    // A failed connect first looks for the newest record with the same socket id
                    // that is open and whose local port matches, or whose local port is unknown.
                    // If found, the error goes onto that record unless data has already flowed
                    // (allowEmpty), and no new record is created. A successful type 3 with local
                    // port 0 is ignored.
                    if (type == 3) {
                        if (errorId > 0) {
                            NetTransferCollector findRecord=null;
                            for (int i=records.size()-1;i>=0;i--) {
                                findRecord =records.get(i);
                                NetResult.Builder baseRecord = findRecord.getBaseRecord();
                                if (baseRecord.getSocketId() == fakePort) {
                                    if (!((localPort != 0
                                            && baseRecord.getLocalport() != localPort)|| findRecord.isClosed())) {
                                        break;
                                    }
                                }
                                findRecord=null;
                            }
                            if (findRecord != null) {
                                if (!findRecord.allowEmpty) {
                                    findRecord.getBaseRecord().setErrorId(LoggingProxy.mapStatusCode(errorId, 652));
                                    findRecord.getBaseRecord().setSubErrorId(errorId);
                                }
                                return;
                            }
                        } else if (localPort == 0) {
                            return;
                        }
                    }
                    // A record is only created when the remote address is known. The flag returned
                    // by fillNetResult goes into the new collector, and background connects face
                    // the same elapsed-time limit as DNS results.
                    if (remoteIp != 0) {//连接时创建一条记录
                        PBSDKData.NetResult.Builder record = PBSDKData.NetResult.newBuilder();
                        isRemove = fillNetResult(0, data.getS(), startTimeUs, endTimeUs, endTimeUs - startTimeUs, localIp, localPort, remoteIp, remotePort, errorId, record,type);
                        record.setIsBackground(isBack);
                        try {
                            recordLock.lock();
                            if (!isBack || ApplicationStateMonitor.getInstance().getBackgroundElapsed() <= 1800000000L) {
                                this.records.add(new NetTransferCollector(record, fakePort, isRemove));
                            } else {
                                LOG.info(fakePort + "socketId, SocketData is  background data, give up..localProt:" + localPort);
                            }
                        } finally {
                            recordLock.unlock();
                        }
                    }

                    return;
                case 4:
                case 32:
                    // Connect time is the gap from the record's start to this event's end, for
                    // example 1,045,000 − 1,000,000 = 45,000, unless data has already flowed. For
                    // type 4, any code other than 110 freezes the connect time, and the error is
                    // applied only while the stored error id is 0, 110 or 615.
                    if (records == null || records.size() == 0) {
                        LOG.debug(fakePort + "socketId,tcp-connect-end data, can not find result record." + "localport:" + localPort);
                    } else {
                        NetTransferCollector connectRecord = findLastRecord(localPort,fakePort, this.records);
                        if (connectRecord != null) {
                            NetResult.Builder temp = connectRecord.getBaseRecord();
                            LOG.debug("handleTcpConnectEnd ip : " + ipToString((long) temp.getTargetIp()) + " port : " + temp.getTargetPort() + " type : " + type);
                            long connectTime = endTimeUs - temp.getStartTimeUs();//获取连接时间
                            if (!connectRecord.allowEmpty) {
                                temp.setConnectTimeUs((int) connectTime);
                            }
                            if (type == 4) {
                                if (errorId != 110) {
                                    connectRecord.allowEmpty = true;
                                }
                                int cid = temp.getErrorId();
                                if (cid == 0 || cid == 110 || cid == 615) {
                                    temp.setErrorId(LoggingProxy.mapStatusCode(errorId, 652));
                                    temp.setSubErrorId(errorId);
                                }
                            }
                        }

                    }
                    return;
                case 5:
                case 6:
                case 12:
                case 14:
                case 18:
                case 20:
                    // The first non-empty send on a record fixes its connect time as the gap to
                    // this send's start. Payload is only built for records not marked ended;
                    // records ended by types 25 and 26 get their payload through types 30 and 31.
                    if (records == null || records.size() == 0) {
                        LOG.debug(fakePort + "socketId,tcp-send data, can not find result record.." + "localPort:" + localPort);
                    } else {
                        if (dataLength != 0) {
                            nbr = findLastRecord(localPort,fakePort, this.records);
                            if (nbr != null) {
                                if (!nbr.allowEmpty) {
                                    nbr.allowEmpty = true;
                                    nbr.getBaseRecord().setConnectTimeUs((int) (startTimeUs - nbr.getBaseRecord().getStartTimeUs()));
                                }

                                if (!nbr.isEnded()) {
                                    buildResult(nbr, 0, errorId, content, dataLength, startTimeUs, endTimeUs,isBack);
                                }
                            }

                        }
                    }
                    return;
                case 7:
                case 8:
                case 13:
                case 15:
                case 19:
                case 21:
                    // Mirrors the send branch with key 1, so received bytes become response-side
                    // chunks.
                    if (records == null || records.size() == 0) {
                        LOG.debug(fakePort + "socketId,receive data, can not find result record.." + "localPort:" + localPort);
                    } else {

                        if (dataLength != 0) {
                            nbr = findLastRecord(localPort, fakePort, this.records);
                            if (nbr != null) {
                                if (!nbr.allowEmpty) {
                                    nbr.allowEmpty = true;
                                    nbr.getBaseRecord().setConnectTimeUs((int) (startTimeUs - nbr.getBaseRecord().getStartTimeUs()));
                                }

                                if (!nbr.isEnded()) {
                                    buildResult(nbr, 1, errorId, content, dataLength, startTimeUs, endTimeUs,isBack);
                                }
                            }
                        }
                    }
                    return;
                case 9:
                    handleClose(localPort, fakePort, endTimeUs, errorId, this.records,9,isBack);
                    return;
                // Runs entirely under recordLock. If the record has no connect time yet, this
                // event's offset becomes its connect time and sub error. Otherwise a key-4 chunk
                // is added with that offset as both times.
                case 22:
                    data.getContent();
                    try {

                        recordLock.lock();
                        if (records != null && records.size() != 0) {
                            NetTransferCollector temp = findLastRecord(localPort, fakePort, records);
                            if (temp != null) {
                                NetResult.Builder tempRecord = temp.getBaseRecord();
                                long connectTime = endTimeUs - tempRecord.getStartTimeUs();
                                if(tempRecord.getConnectTimeUs()==0){
                                    tempRecord.setConnectTimeUs((int) connectTime);
                                    tempRecord.setSubErrorId(errorId);
                                }else {
                                    buildResult(temp, 4, errorId, null, 0, connectTime, connectTime,isBack);
                                }
                            }
                        } else {
                            LOG.debug(fakePort + "socketid,socket-error data, can not find result record. localport:" + localPort);
                        }
                    } finally {
                        recordLock.unlock();
                    }

                    return;
                case 23:
                    handleClose(localPort, fakePort, endTimeUs, errorId, this.records,23,isBack);
                    return;
                // Marks the newest matching open record as ended and tags it with the socket id as
                // its source type. This is what findMatchingRecord keys on for types 27 to 31.
                case 25:
                case 26:
                    NetTransferCollector mTracktcpRecord=null;
                    if(type== 25) {//找到未关闭的连接
                        mTracktcpRecord=findRecordByPort(localPort,this.records);
                    }else{//找到未关闭的连接
                        mTracktcpRecord=findOpenRecord(localPort, this.records);
                    }
                    if(mTracktcpRecord!=null){
                        mTracktcpRecord.markEnded(true);
                        mTracktcpRecord.setSourceType(fakePort);
                    }else{
                        LOG.info(fakePort+"-"+futex+"找不到相应的TCP连接记录..");
                    }
                    return;
                // Type 27 stores its own duration as SSL time. Type 28 records the first start
                // time seen. Type 29 measures from that first start, or its own start when none
                // was recorded, to its end. Example: type 28 at 5,000,000 and type 29 ending at
                // 5,120,000 give 120,000. Any positive error sets error 653 and keeps the raw
                // code.
                case 27:
                case 28:
                case 29://ssl握手
                    NetTransferCollector temp=findMatchingRecord(fakePort, localPort, remotePort, this.records);
                    if(temp!=null){
                        NetResult.Builder tempRecord=temp.getBaseRecord();
                        if(type==27){
                            tempRecord.setSsltimeUs((int)(endTimeUs -startTimeUs));
                        }else if(type==28){
                            if(temp.timestamp==0) {
                                temp.timestamp =startTimeUs;
                            }
                        }else if(type==29){
                            if(temp.timestamp==0) {
                                temp.timestamp =startTimeUs;
                            }
                            tempRecord.setSsltimeUs((int)(endTimeUs -temp.timestamp));
                        }else{
                            LOG.error("handlerHandlerShark err");
                        }
                        if(errorId>0){
                            tempRecord.setErrorId(653);
                            tempRecord.setSubErrorId(errorId);
                        }
                    }

                    break;
                // Sent data is looked up by socket id, and its payload is built without checking
                // whether the record is ended.
                case 30:
                    if (this.records == null || this.records.size() == 0) {
                        LOG.info(fakePort + "sslsocket 发送的数据,找不到相应的ResultRecord..");
                    } else if (dataLength != 0) {
                        nbr = findMatchingRecord(fakePort, localPort, remotePort, this.records);
                        if (nbr != null) {
                            buildResult(nbr, 0, errorId, content, dataLength, startTimeUs, endTimeUs,isBack);
                        }
                    }
                    return;
                // Received data is only built into a chunk when the matched record has been marked
                // ended by type 25 or 26.
                case 31:
                    if (this.records == null || this.records.size() == 0) {
                        LOG.info(fakePort + " sslsocket 接收到的数据,找不到相应的ResultRecord..");
                    } else if (dataLength != 0) {
                        nbr = findMatchingRecord(fakePort, localPort, remotePort, this.records);
                        if (nbr != null && nbr.isEnded()) {
                            buildResult(nbr, 1, errorId, content, dataLength, startTimeUs, endTimeUs, isBack);
                        }
                    }
                    return;
                default:
                    LOG.warn("unknown type data :  socketId:" + fakePort + ",localPort:" + localPort + "--type:" + type);
            }
        } catch (Exception ex) {
            LOG.error(TAG, ex);
        }
    }

    /**
     * Stores the current uptime in microseconds, for example 12,345 ms becomes 12,345,000.
     */
    public final void updateUptime() {
        this.lastUptimeUs = SystemClock.uptimeMillis() * 1000L;
        if(this.lastUptimeUs == 0L || this.lastUptimeUs < this.lastUptimeUs) {
            this.lastUptimeUs = this.lastUptimeUs;
        }

    }
}
