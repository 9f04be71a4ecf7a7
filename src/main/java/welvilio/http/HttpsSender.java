/*
 * Posts queued UploadPackets over HTTPS one at a time, in queue order, and returns the response
 * body of the last success. Each packet is tried up to retryCount times. The earlier attempts go
 * to the current url, with a ten-second pause after each failure, and the final attempt walks a
 * stored address list, rewriting url as it goes. A packet leaves the queue only after a successful
 * post, so a failure stops the drain and leaves that packet and everything behind it queued. Every
 * 60 successes, the current url is passed to AgentConfig.resolveHostAddresses.
 */
package welvilio.http;

import welvilio.com.welvilio.agent.android.util.AgentException;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class HttpsSender {

    /**
     * Platform default verifier, shared by all instances and installed on every connection.
     */
    private static HostnameVerifier   hostnameVerifier  = HttpsURLConnection.getDefaultHostnameVerifier();
    private              int          connectTimeout    = 10000;
    private              int          readTimeout       = 30000;
    private String url;
    // 重试次数
    private int retryCount = 3;
    Logger logger = LoggerHolder.getLogger();

    /**
     * Counts successful posts down from 60 and is reset when it reaches zero.
     */
    private int uploadCountdown = 60;

    public HttpsSender(String url) {
        this.url = url;
    }

    /**
     * Sends one packet and returns the whole response body. The query key comes from
     * packet.getData() and the request body from packet.getKey(). Any failure to connect, write or
     * read surfaces as an IOException, which sendAll retries.
     */
    private byte[] postData(UploadPacket packet) throws IOException, AgentException {
        String urlString = url + "?key=" + packet.getData();
        URL                   url     = new URL(urlString);
        logger.info("Upload URL : " + urlString);
        String host = url.getHost();
        logger.info("Host : " + host);
        URLConnection urlConnection = null;
        urlConnection = (HttpsURLConnection) url.openConnection();
        ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);

        byte[] result = null;

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        ((HttpsURLConnection) urlConnection).setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type",
            "application/x-www-form-urlencoded;charset=UTF-8");
        urlConnection.setRequestProperty("Host", host);
        urlConnection.setRequestProperty("brkey", packet.getBrKey());
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);

        OutputStream outputStream = null;
        if (AgentConfig.enabledFlag) {
            logger.info("Upload connect to server : " + url.getHost());
        }
        urlConnection.connect();

        outputStream = urlConnection.getOutputStream();
        outputStream.write(packet.getKey());
        outputStream.flush();

        InputStream inputStream  = null;
        inputStream = urlConnection.getInputStream();
        // The timer starts after getInputStream, so the logged time covers reading the response
        // only, not connecting or writing.
        long sendBeginTime = System.currentTimeMillis();
        logger.debug("sendBeginTime" + sendBeginTime);
        result = readStream(inputStream);
        long sendEndTime = System.currentTimeMillis();

        logger.info(
            String.format("Https client process data complete, time: %d", sendEndTime
                                                                  - sendBeginTime));
        if (outputStream != null) {
            outputStream.close();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        if (urlConnection != null) {
            ((HttpsURLConnection) urlConnection).disconnect();
        }

        return result;
    }

    /**
     * Reads one byte per call until the end of the stream; an empty response yields a zero-length
     * array, not null.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        int data = -1;
        while ((data = inputStream.read()) != -1) {
            bops.write(data);
        }
        byte[] bts = bops.toByteArray();
        bops.close();
        return bts;
    }

    /**
     * Sets retryCount to 3 and logs 3 and 5 whatever arguments are passed, so count and sleep do
     * not change behaviour.
     */
    public final void setRetryParams( int count, long sleep)
    {
        retryCount = 3;
        logger.debug(String.format("Set https client reconnect pramaters. count:%s, sleep:%d ", 3, 5L));
    }

    /**
     * Returns null if the queue is empty on entry or if the first packet fails. If some packets
     * succeed before a later one fails, the last successful response is returned.
     */
    public final byte[] sendAll(Queue queue) {
        byte[] result = null;
        while (queue.size() > 0) {
            try {
                boolean       isexcept    = false;
                // Uses peek, not poll, so the packet stays at the head of the queue until a post
                // succeeds.
                UploadPacket packet      = (UploadPacket) queue.peek();
                // 重试发送，如果尝试3次后还不能连接成功，放弃本次数据。
                for (int i = 0; i < retryCount; i++) {

                    // With retryCount 3, attempts 0 and 1 use the current url and attempt 2 uses
                    // the address list.
                    if (i ==retryCount - 1) {
                        // 如果只差最后一次没完成，则寻找一个服务器ip列表中哪个IP可用
                        String[] ipList = null;
                        if (android.os.Build.VERSION.SDK_INT >= 11) {
                            // API level 11 and above read the stored set; older levels read the
                            // joined-string form under the same key.
                            ipList = PrefsHelper.getStringSetArray(
                                "uploadUrl");
                        } else {
                            ipList = PrefsHelper.getJoinedStrings("uploadUrl");
                        }
                        if (ipList != null && ipList.length > 0) {
                            for (int n = 0; n < ipList.length; n++) {
                                // url is overwritten for each candidate and never restored, so the
                                // last address tried becomes the target for later packets and for
                                // the countdown resolve below.
                                url = "https://" + ipList[n];
                                try {
                                    result = postData(packet);
                                    isexcept = false;
                                    // Stops at the first address that works; if every address
                                    // fails, isexcept stays true.
                                    break;
                                } catch (IOException e) {

                                    logger.error("BRSDK-HTTPS", e);
                                    logger.error("urlConnection error retry ... " + i + "-" + n);
                                    isexcept = true;
                                } catch (AgentException e) {

                                    logger.error("BRSDK-HTTPS", e);
                                    logger.error("urlConnection error retry ... " + i + "-" + n);
                                    isexcept = true;
                                }
                            }
                        }
                        else {
                            // With no stored addresses, the final attempt counts as a failure.
                            isexcept = true;
                        }
                    }
                    else {
                        try {
                            result = postData(packet);
                            isexcept = false;
                            break;
                        } catch (IOException e) {

                            logger.error("BRSDK-HTTPS", e);
                            logger.error("urlConnection error retry ... " + i);
                            // The sleep can throw InterruptedException, which leaves the retry
                            // loop and reaches the outer catch.
                            Thread.sleep(10 * 1000);
                            isexcept = true;
                        } catch (AgentException e) {

                            logger.error("BRSDK-HTTPS", e);
                            logger.error("urlConnection error retry ... " + i);
                            Thread.sleep(10 * 1000);
                            isexcept = true;
                        }
                    }
                }

                // A failure returns at once, leaving this packet at the head of the queue.
                if (isexcept) {
                    logger.info("Send failed, break!");
                    return result;
                } else {
                    logger.info("Send success, remove the last of this list");
                    queue.poll();
                    uploadCountdown --;

                    // For example, after the 60th success the counter reaches 0, is reset to 60,
                    // and the current url is resolved again.
                    if (uploadCountdown == 0) {
                        uploadCountdown = 60;
                        logger.info("Reparse config url after 60 times ...");
                        AgentConfig.resolveHostAddresses(url, 0, true);
                    }
                }
            }catch (Exception e){
                logger.error("Exception",e);
                // Restores the interrupt flag that the interrupted sleep cleared, so the caller
                // can still see it.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                return result;
            }
        }
        return result;
    }
}
