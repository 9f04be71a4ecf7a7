/*
 * Builds and sends one batch of SDK requests for the harvester: either a single config request, or
 * a list of upload records. A config call wraps the first list entry, sends it through a new
 * ConfigClient and parses the reply. An upload call wraps each record with the shared header,
 * compresses it with LoggingProxy.gzipCompress and encrypts it with DesCipher. It then adds the
 * record to the socket queue or the HTTPS queue, chosen by the upload address scheme, and drains
 * that queue through UploadClient or HttpsSender. Both queues live on the instance, so packets
 * left behind by a failed drain are sent again on the next call.
 */
package welvilio.http;

import welvilio.com.welvilio.agent.android.LoggingProxy;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.com.welvilio.agent.android.harvest.Harvester;
import welvilio.com.welvilio.agent.android.harvest.ConfigResponseHandler;
import welvilio.com.welvilio.agent.android.util.DesCipher;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import com.google.protobuf.InvalidProtocolBufferException;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKTransfer.ConfigRequest;
import com.welvilio.sdk.proto.PBSDKTransfer.SDKRequest;
import com.welvilio.sdk.proto.PBSDKTransfer.SDKResponse;
import com.welvilio.sdk.proto.PBSDKTransfer.UploadDataRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DataSender {
    private static Logger logger = LoggerHolder.getLogger();

    /**
     * Static, so upload sends from every DataSender instance run one at a time; the config path
     * never takes this lock.
     */
    private static Lock lock = new ReentrantLock();

    private Harvester harvestAgent;
    private com.welvilio.agent.android.AgentConfig agentConfig;
    private Queue httpQueue = new LinkedList();
    /**
     * Holds UploadPacket objects for the HTTPS path, with the same persistence between calls and
     * the same cap as httpQueue.
     */
    private Queue httpsQueue = new LinkedList();

    /**
     * Set at the start of each send; adjustRetryByNetwork reads it to pick configSender or
     * httpsSender, so the matching sender must exist before that call.
     */
    private boolean configMode = false;
    private HttpsSender httpsSender;
    private ConfigClient configSender;
    private UploadClient httpSender;

    public DataSender(Harvester parent) {
        harvestAgent = parent;
        agentConfig = parent.getAgentSettings();
    }

    /**
     * Maps a network type code to "2G", "3G" or "4G" using the table below. Any code not listed
     * stays "unknown", and so does code 5, which breaks without assigning. For example 13 gives
     * "4G", 6 gives "3G" and 0 gives "unknown".
     */
    private static String netTypeName(int type) {
        String netType = "unknown";
        switch (type) {
            case 1:
                netType = "2G";
                break;
            case 13:
                netType = "4G";
                break;
            case 2:
            case 4:
            case 7:
            case 11:
                netType = "2G";
                break;
            case 3:
                netType = "3G";
                break;
            case 5:
                break;
            case 6:
                netType = "3G";
                break;
            case 8:
                netType = "3G";
                break;
            case 9:
                netType = "3G";
                break;
            case 10:
                netType = "3G";
                break;
            case 12:
                netType = "3G";
                break;
            case 14:
                netType = "3G";
                break;
            case 15:
                netType = "3G";
        }

        return netType;
    }

    /**
     * Applies the same retry settings (3, 5) to whichever sender configMode selects, for -1 and
     * for every known cellular class alike. Returns false only when the type is not -1 and
     * netTypeName reports "unknown"; send then returns null before any network traffic.
     */
    private boolean adjustRetryByNetwork() {
        int netType = DeviceStateManager.getInstance().getNetType();

        // -1 is handled as the wifi state.
        if(netType == -1){
            logger.debug("wifi state ...");
            if( configMode == true ){
                configSender.setRetryPolicy(3, 5);
            }
            else{
                httpsSender.setRetryParams(3, 5);
            }
        }
        else if (netTypeName(netType).equals("4G")) {
            logger.debug("4G state ...");
            if( configMode == true ){
                configSender.setRetryPolicy(3, 5);
            }
            else{
                httpsSender.setRetryParams(3, 5);
            }
        }
        else if (netTypeName(netType).equals("3G")) {
            logger.debug("3G state ...");
            if( configMode == true ){
                configSender.setRetryPolicy(3, 5);
            }
            else{
                httpsSender.setRetryParams(3, 5);
            }
        }
        else if (netTypeName(netType).equals("2G")) {

            logger.debug("2G state ...");
            if( configMode == true ){
                configSender.setRetryPolicy(3, 5);
            }
            else{
                httpsSender.setRetryParams(3, 5);
            }
        }
        else {

            // Reached for codes such as 5 or 0; the caller treats false as an abort.
            logger.error("Netstate err, will return, netType : " + netType);
            return false;

        }

        return true;
    }

    /**
     * Returns the parsed server response, or null when the network type is unknown, the transport
     * returned nothing, the reply is not valid protobuf, or an exception hits the upload path.
     * Only the config branch can throw out of this method, because its ConfigRequest.parseFrom and
     * its debug re-parse sit outside any catch.
     */
    public final SDKResponse send(ArrayList dataList, boolean isConfig)
            throws InvalidProtocolBufferException, InterruptedException {
        configMode = isConfig;
        byte[] data = null;
        ConfigResponseHandler uploadSettings = harvestAgent.getResponseHandler();
        // Query key sent with every upload packet: the session id and the getImei value joined by
        // an underscore.
        String key = agentConfig.getSessionId() + "_" + harvestAgent.getDeviceInfoSource().getImei();
        String brPrefix = uploadSettings.getStatMainId();
        SDKRequest.Builder sdkRequest = SDKRequest.newBuilder();
        // The header is set once and reused by every request built from this builder, in both
        // branches.
        sdkRequest.setHeader(harvestAgent.getNetworkSender().buildHeader());
        SDKResponse configResponse = null;
        SDKResponse uploadResponse = null;

        if (configMode) {

            // Created before adjustRetryByNetwork, which calls setRetryPolicy on it when
            // configMode is true.
            configSender = new ConfigClient(agentConfig.getConfigUrl());

            if (adjustRetryByNetwork() != true) {
                return configResponse;
            }

            logger.info("Config request ...");
            // Only the first list entry is used; in config mode any further entries are ignored.
            sdkRequest.setConfigRequest(ConfigRequest
                    .parseFrom((byte[]) dataList.get(0))
                    .toBuilder());
            data = sdkRequest.build().toByteArray();

            // Debug-only round trip that parses the serialized bytes again just to log them as
            // text.
            if (AgentConfig.enabledFlag) {
                SDKRequest requestP = SDKRequest.parseFrom(data);
                logger.info("Config protobuf : \n" + requestP.toString());
            }

            // A null reply from the config client ends the call with a null result.
            byte[] okdata = configSender.fetchConfig(data);
            if (okdata == null) {
                return configResponse;
            }

            try {
                configResponse = SDKResponse.parseFrom(okdata);
                if (AgentConfig.enabledFlag) {
                    logger.info("Response : \n" + configResponse.toString());
                } else {
                    logger.info("Config response ok");
                }
            } catch (InvalidProtocolBufferException e) {
                logger.error("Server's configResponse appears InvalidProtocolBufferException!");
                return configResponse;
            }

            return configResponse;
        }

        // Everything from here to the end runs under the static lock; the finally block releases
        // it on every return path.
        lock.lock();

        try {
            // 获取服务器上传地址。
            String uploadUrl = uploadSettings.getResultAddress();
            // http:// 地址经Socket队列发送，其余走HTTPS
            boolean rpcflag = false;

            // The scheme decision uses the address as received, before the fallback below can
            // replace it.
            if (uploadUrl.startsWith("http://")) {
                rpcflag = true;
            }

            URL url = null;
            try {
                url = new URL(uploadUrl);
            } catch (MalformedURLException e) {
                logger.error("Exception", e);
                // Falls back to the configured upload URL; the later new URL(uploadUrl) in the
                // socket path parses this replacement instead.
                uploadUrl = AgentConfig.getUploadUrl();
            }

            Iterator iterator = dataList.iterator();
            while (iterator.hasNext()) {
                byte[] bytes = (byte[]) iterator.next();

                UploadDataRequest request = UploadDataRequest
                        .parseFrom(bytes);
                int packetCount = request.getDatasCount();
                // The newest record's monitor time feeds brKey. A request with zero records makes
                // getDatas(-1) throw, which the outer catch turns into a null result with nothing
                // sent.
                long lastTime = request.getDatas(packetCount - 1).getMonitorTime();

                logger.info("Data request ...");
                // setUploadDataRequest replaces the previous record on the shared builder, so each
                // serialized payload carries the header plus exactly one UploadDataRequest.
                sdkRequest.setUploadDataRequest(request
                        .toBuilder());

                data = sdkRequest.build().toByteArray();

                // Compression happens before encryption, with the app name passed to DesCipher;
                // the debug check below undoes them in reverse order.
                data = LoggingProxy.gzipCompress(data);
                logger.info("After compress, size : " + data.length + "B(" + data.length / 1024 + "KB)");

                String appName = agentConfig.getAppName();
                data = DesCipher.encrypt(data, appName);
                logger.info("After encryption, size : " + data.length + "B(" + data.length / 1024 + "KB)");

                if (AgentConfig.enabledFlag) {
                    SDKRequest requestP = SDKRequest.parseFrom(
                            LoggingProxy.gunzip(DesCipher.decrypt(data, appName)));
                    logger.info("Data protobuf : \n" + requestP.toString());
                }

                if (rpcflag == true) {

                    logger.info("************************* add data to queue **************************");

                    if (data == null) {
                        logger.error("The size of data is zero while adding to queue!");
                        continue;
                    }

                    try {

                        URL postURL = new URL(uploadUrl);
                        String host = postURL.getHost();
                        int port = postURL.getPort();

                        if (port == -1) {
                            port = postURL.getDefaultPort();
                        }

                        String path = postURL.getPath();
                        // A path of "/upload" becomes "/upload/" before the query is added, giving
                        // a request line of "POST /upload/?key=... HTTP/1.1".
                        if (!path.endsWith("/")) {
                            path += "/";
                        }

                        if (AgentConfig.initialized) {
                            logger.info("Upload Socket host: " + host
                                    + ", port: " + port);
                        }

                        String brKey = brPrefix + "_" + lastTime;
                        // Content-Length is the size of the encrypted body, the same bytes that
                        // PendingUpload carries after the header.
                        int     contentLength = data.length;

                        if (AgentConfig.initialized) {
                            logger.info("Post Full Url :" + postURL
                                    + "?key=" + key);
                        }

                        // Request line and headers are built as raw HTTP/1.1 text that ends in an
                        // empty CRLF line, which separates the headers from the body.
                        StringBuilder builder = new StringBuilder();
                        builder.append("POST " + path + "?key="
                                + key + " HTTP/1.1\r\n");
                        builder.append("Content-Type: application/x-www-form-urlencoded;charset=UTF-8\r\n");
                        builder.append("brkey: " + brKey + "\r\n");
                        builder.append("Content-Length: "
                                + String.valueOf(contentLength) + "\r\n");
                        builder.append("Host: " + host + ":" + port + "\r\n");
                        builder.append("Connection: Keep-Alive\r\n");
                        builder.append("Accept-Encoding: gzip\r\n");
                        builder.append("\r\n");

                        byte[] header = builder.toString().getBytes();

                        if (AgentConfig.initialized) {
                            logger.info("Header:" + builder.toString());
                        }
                        PendingUpload upload = new PendingUpload(
                                uploadUrl, key, brKey,
                                contentLength, header, data);
                        // Keeps at most 11 entries. At size 11 the oldest entry is dropped before
                        // the add, so the size stays at 11; at size 10 the new entry simply makes
                        // 11.
                        if (httpQueue.size() > 10) {
                            logger.debug("Poll a piece of old data and save it to queue");
                            httpQueue.poll();
                            httpQueue.offer(upload);
                        } else {
                            logger.debug("Save it to queue directly");
                            httpQueue.offer(upload);
                        }
                    } catch (MalformedURLException e) {
                        logger.error("Exception", e);
                        continue;
                    }
                } else {
                    String brKey = brPrefix + "_" + lastTime;
                    logger.info("************************* add data to List **************************");
                    if (data == null) {
                        logger.error("The size of data is zero while adding to List!");
                        continue;
                    }

                    // Constructor order is key, brKey, body; UploadPacket then returns the key
                    // through getData and the body through getKey.
                    UploadPacket packet = new UploadPacket(key, brKey, data);
                    // Same cap rule as the socket queue: once more than 10 packets are waiting,
                    // the oldest is dropped.
                    if (httpsQueue.size() > 10) {
                        logger.info("remove a piece of old data and save it to List");
                        httpsQueue.poll();
                        httpsQueue.offer(packet);
                    } else {
                        logger.info("Save it to List directly");
                        httpsQueue.offer(packet);
                    }
                }
            }

            // Only the queue for the chosen scheme is checked. An empty queue means every record
            // was skipped, so null is returned without contacting the server.
            if (rpcflag == true) {
                if (httpQueue.size() <= 0) {
                    logger.error("Error! No data can be sended! return null!");
                    return uploadResponse;
                }
            } else if (httpsQueue.size() <= 0) {
                logger.error("Error! No data can be sended! return null!");
                return uploadResponse;
            }

            byte[] okData;
            if (rpcflag) {
                // A new client is made on each call while the queue object persists, so whatever
                // sendQueue leaves in it is tried again on the next send.
                httpSender = new UploadClient();
                okData = httpSender.sendQueue(httpQueue);
            } else {
                // Must be created before adjustRetryByNetwork, which calls setRetryParams on
                // httpsSender in upload mode.
                httpsSender = new HttpsSender(uploadUrl);
                if (adjustRetryByNetwork() != true) {
                    return uploadResponse;
                }
                okData = httpsSender.sendAll(httpsQueue);
            }

            // A null result from either sender ends the call with null; entries the sender did not
            // remove stay queued for the next call.
            if (okData == null) {
                return uploadResponse;
            }

            try {
                uploadResponse = SDKResponse.parseFrom(okData);
                if (AgentConfig.enabledFlag) {
                    logger.info("Response : \n" + uploadResponse.toString());
                } else {
                    logger.info("Upload response ok");
                }
                return uploadResponse;
            } catch (InvalidProtocolBufferException e) {
                logger.error("Server's uploadResponse appears InvalidProtocolBufferException! data had discard!");
                return uploadResponse;
            }
        } catch (Exception e) {
            logger.error("BRSDK-Sender", e);
            return uploadResponse;
        } finally {
            lock.unlock();
        }
    }
}
