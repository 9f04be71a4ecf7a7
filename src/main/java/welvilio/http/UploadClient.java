/*
 * Sends queued uploads by HTTP POST one at a time, in queue order, and returns the last response
 * received. sendQueue peeks the head PendingUpload, sets the shared serverUrl field from it, and
 * calls postPayload up to retryCount times; the final try switches to URLs saved under the
 * "uploadUrl" preference. The head is removed only after a successful send, so a failed item stays
 * at the front for the next call. Every 60 successful sends trigger a host re-resolution through
 * AgentConfig.
 */
package welvilio.http;

import android.os.Build;

import welvilio.com.welvilio.agent.android.util.AgentException;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;

/**
 * 公共HTTP数据上传工具类
 *
 */
public final class UploadClient {
    /**
     * 上传重连接次数
     */
    private int retryCount = 3;

    /**
     * 每成功发送该次数后重新解析一次url
     */
    private int uploadsUntilReparse = 60;

    /**
     * 连接超时
     */
    private int connectTimeout = 10000;

    /**
     * 读超时
     */
    private int readTimeout = 30000;

    private static Logger logger = LoggerHolder.getLogger();

    /**
     * Target of the next postPayload call: set from each upload before its tries, and overwritten
     * with a fallback address during the last try.
     */
    private String serverUrl;

    /**
     * Posts the upload's content to serverUrl, with the crypt key as the key query parameter and
     * the app key in the brkey header, and returns the whole response body. The cast to
     * HttpURLConnection also holds for https URLs, because HttpsURLConnection extends it.
     */
    private byte[] postPayload(PendingUpload upload) throws IOException, AgentException {
        logger.info("send msg use URLConnection");

        String uploadUrl = serverUrl + "?key=" + upload.getCryptKey();
        URL url = new URL(uploadUrl);
        logger.info("Upload URL : " + uploadUrl);

        String host = url.getHost();
        logger.info("Host : " + host);

        URLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        ((HttpURLConnection) urlConnection).setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        urlConnection.setRequestProperty("Host", host);
        urlConnection.setRequestProperty("brkey", upload.getAppKey());
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);

        if (AgentConfig.enabledFlag) {
            logger.info("Upload connect to server : " + url.getHost());
        }
        urlConnection.connect();

        OutputStream os = urlConnection.getOutputStream();
        os.write(upload.getContent());
        os.flush();

        InputStream is = urlConnection.getInputStream();
        // Timing starts after the response stream is obtained, so only the body read is measured.
        long sendBeginTime = System.currentTimeMillis();
        logger.debug("sendBeginTime" + sendBeginTime);
        byte[] returnData = readStream(is);
        long sendEndTime = System.currentTimeMillis();
        logger.info(String.format("Https client process data complete, time: %d", sendEndTime - sendBeginTime));

        if (os != null) {
            os.close();
        }
        if (is != null) {
            is.close();
        }

        if (urlConnection != null) {
            ((HttpURLConnection) urlConnection).disconnect();
        }

        return returnData;
    }

    /**
     * Blocks until end of stream or the read timeout and returns an empty array for an empty body.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while (true) {
            int ch = inputStream.read();
            if (ch == -1) {
                break;
            }
            outputStream.write(ch);
        }
        byte[] data = outputStream.toByteArray();
        outputStream.close();
        return data;
    }

    /**
     * 发送队列中的数据
     *
     * @param queue 待发送数据队列
     * @return 最后一次收到的响应数据
     */
    public final byte[] sendQueue(Queue queue) {
        // Holds the response of the most recent successful send. It stays null only if nothing was
        // sent, and a later failure does not clear it, so a non-null result does not mean the
        // queue was drained.
        byte[] returnData = null;

        while (queue.size() > 0) {
            boolean error = false;
            try {
                // The item is only peeked, so it leaves the queue after a send succeeds. An
                // element that is not a PendingUpload throws ClassCastException, which the outer
                // catch turns into ending the loop.
                PendingUpload pu = (PendingUpload) queue.peek();
                serverUrl = pu.getServerUrl();
                logger.info("Get server from stream : " + serverUrl);

                // With retryCount 3, tries 0 and 1 go to the upload's own server and wait 10
                // seconds after each failure, and try 2 walks the saved list with no waiting. A
                // success on any try breaks out with error false.
                for (int retry = 0; retry < retryCount; retry++) {
                    if (retry != retryCount - 1) {
                        try {
                            returnData = postPayload(pu);
                            error = false;
                            break;
                        } catch (IOException e) {
                            logger.error("BRSDK-HTTP", e);
                            logger.error("Socket error retry ... " + retry);
                            Thread.sleep(10000);
                            error = true;
                        } catch (AgentException e) {
                            logger.error("BRSDK-HTTP", e);
                            logger.error("Socket error retry ... " + retry);
                            Thread.sleep(10000);
                            error = true;
                        }
                    } else {
                        String[] uploadUrl = null;

                        if (Build.VERSION.SDK_INT >= 11) {
                            uploadUrl = PrefsHelper.getStringSetArray("uploadUrl");
                        } else {
                            uploadUrl = PrefsHelper.getJoinedStrings("uploadUrl");
                        }

                        // No saved list counts as a failed send: error is set, so the outer loop
                        // stops and the item stays queued.
                        if (uploadUrl == null || uploadUrl.length <= 0) {
                            error = true;
                            break;
                        }

                        for (int i = 0; i < uploadUrl.length; i++) {
                            serverUrl = "http://" + uploadUrl[i];

                            try {
                                returnData = postPayload(pu);
                                error = false;
                                break;
                            } catch (IOException e) {
                                logger.error("BRSDK-HTTP", e);
                                logger.error("Socket error retry ... " + retry + "-" + i);
                                error = true;
                            } catch (AgentException e) {
                                logger.error("BRSDK-HTTP", e);
                                logger.error("Socket error retry ... " + retry + "-" + i);
                                error = true;
                            }
                        }

                    }
                }

                // One failed item stops the whole send, so items only ever go out in order.
                if (error) {
                    logger.info("Send failed, break!");

                    break;
                } else {
                    logger.info("Send success, remove the head of this queue");
                    queue.poll();
                    // Counts successes across calls on this instance; the 60th success resets it
                    // to 60 and re-resolves the host of serverUrl, which is a fallback address if
                    // that send used one.
                    uploadsUntilReparse--;
                    if (uploadsUntilReparse == 0) {
                        uploadsUntilReparse = 60;
                        logger.info("Reparse config url after 60 times ...");
                        AgentConfig.resolveHostAddresses(serverUrl, 0, true);
                    }
                }

            } catch (Exception e) {
                logger.error("Exception", e);
                // InterruptedException from a retry sleep lands here; restoring the interrupt flag
                // lets the calling thread see the interruption after the loop is left.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                break;
            }
        }

        return returnData;
    }
}
