/*
 * Posts a request body to a configuration server and returns the raw response bytes, retrying when
 * a try fails. fetchConfig runs the tries and calls postConfig once per try. Every try but the
 * last goes to the URL given to the constructor. The last try walks the URLs saved under the
 * "configUrl" preference and rewrites the configUrl field as it goes, so later calls start from
 * the last one tried. postConfig builds a TLS context around LoggingTrustManager, checks hostnames
 * with PeerHostVerifier and reads the whole response into memory.
 */
package welvilio.http;

import android.os.Build;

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
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 公共HTTPS配置拉取工具类
 *
 */
public final class ConfigClient {
    /**
     * 请求URL
     */
    private String configUrl;

    /**
     * 连接超时
     */
    private int connectTimeout = 10000;

    /**
     * 读超时
     */
    private int readTimeout = 30000;

    /**
     * 拉配置重连接次数
     */
    private int retryCount = 3;

    /**
     * 拉配置重连接间隔时间
     */
    private long retryDelay = 10000;

    /**
     * Taken once per instance; LoggingTrustManager reads this field through its owner reference to
     * log certificate checks.
     */
    Logger logger = LoggerHolder.getLogger();

    /**
     * Shared by every instance and set on each HTTPS connection that postConfig opens.
     */
    private static HostnameVerifier hv = new PeerHostVerifier();

    /**
     * Copies the stream into a byte array until read() returns -1, so it blocks until the server
     * ends the body or the read timeout fires; an empty body yields a zero-length array.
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

    public ConfigClient(String configUrl) {
        this.configUrl = configUrl;
    }

    public final void setRetryPolicy(int retryCount, long retryDelay) {
        this.retryCount = 3;
        this.retryDelay = 5L * 1000L;

        logger.debug(String.format("Set https client reconnect pramaters. count:%s, sleep:%d ", 3, 5L));
    }

    /**
     * Sends one POST with config as the body and returns the response body. When isUrlHost is
     * false the Host header comes from AgentConfig.getConfigHost() rather than the URL, which is
     * how fetchConfig calls it for saved fallback addresses. Any IOException from opening, writing
     * or reading reaches the caller.
     */
    private byte[] postConfig(byte[] config, boolean isUrlHost) throws IOException {
        final TrustManager[] trustManagers = new TrustManager[]{new LoggingTrustManager(this)};

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            // setDefaultSSLSocketFactory replaces the default factory for every HttpsURLConnection
            // created afterwards in the process, not only this one; if building the context
            // throws, the error is printed and the previous default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] returnData = null;
        // A malformed configUrl throws MalformedURLException, an IOException, which fetchConfig
        // handles like any other failed try.
        URL url = new URL(configUrl);
        logger.info("Config URL : " + configUrl);

        String host = url.getHost();
        if (!isUrlHost) {
            host = AgentConfig.getConfigHost();
        }
        logger.info("Host : " + host);

        boolean httpUsed = url.toString().startsWith("http://");

        URLConnection urlConnection = null;
        if (httpUsed) {
            urlConnection = (HttpURLConnection) url.openConnection();
        } else {
            urlConnection = (HttpsURLConnection) url.openConnection();
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(hv);
        }

        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        if (httpUsed) {
            ((HttpURLConnection) urlConnection).setRequestMethod("POST");
        } else {
            ((HttpsURLConnection) urlConnection).setRequestMethod("POST");
        }
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        urlConnection.setRequestProperty("Host", host);
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);

        if (AgentConfig.enabledFlag) {
            logger.info("Config connect to server : " + url.getHost());
        }
        // Timeouts and headers must be set before connect(); writing the body and then calling
        // getInputStream sends the request and waits for the response.
        urlConnection.connect();

        OutputStream os = urlConnection.getOutputStream();
        os.write(config);
        os.flush();

        InputStream is = urlConnection.getInputStream();
        // Timing starts after getInputStream returns, so the logged duration covers reading the
        // body only, not connecting or sending.
        long sendBeginTime = System.currentTimeMillis();
        logger.debug("sendBeginTime" + sendBeginTime);
        returnData = readStream(is);
        long sendEndTime = System.currentTimeMillis();
        logger.info(String.format("Https client process data complete, time: %d", sendEndTime - sendBeginTime));

        if (os != null) {
            os.close();
        }
        if (is != null) {
            is.close();
        }

        if (urlConnection != null) {
            if (httpUsed) {
                ((HttpURLConnection) urlConnection).disconnect();
            } else {
                ((HttpsURLConnection) urlConnection).disconnect();
            }
        }

        return returnData;
    }

    /**
     * 拉取配置，失败时按重试次数重连，最后一次改用保存的配置地址
     *
     * @param config 请求数据
     * @return 服务端响应数据，全部失败时为null
     * @throws InterruptedException 重试等待被中断
     */
    public final byte[] fetchConfig(byte[] config) throws InterruptedException {
        // With the default retryCount of 3, tries 0 and 1 post to configUrl and sleep retryDelay
        // (10000 ms by default) after each failure, and try 2 is the fallback pass. A success
        // breaks out with the response, so the result is null only when every try failed.
        byte[] returnData = null;

        for (int retry = 0; retry < retryCount; retry++) {
            // The last try ignores configUrl and uses the saved list instead, returning null at
            // once when no list is saved.
            if (retry == retryCount - 1) {
                String[] configUrls = null;

                // SharedPreferences string sets exist from API level 11, so older devices read the
                // list through getJoinedStrings.
                if (Build.VERSION.SDK_INT >= 11) {
                    configUrls = PrefsHelper.getStringSetArray("configUrl");
                } else {
                    configUrls = PrefsHelper.getJoinedStrings("configUrl");
                }

                if (configUrls == null || configUrls.length <= 0) {
                    return returnData;
                }

                for (int i = 0; i < configUrls.length; i++) {
                    // Each saved entry is taken without a scheme; https is prefixed unless
                    // AgentConfig.httpConfigUsed selects plain http. The field is overwritten, so
                    // the last entry tried stays in use for later calls.
                    configUrl = "https://" + configUrls[i];
                    if (AgentConfig.httpConfigUsed) {
                        configUrl = "http://" + configUrls[i];
                    }
                    try {
                        returnData = postConfig(config, false);
                        // This break leaves only the inner loop, but the outer loop ends too
                        // because this was its final iteration.
                        break;
                    } catch (IOException e) {
                        logger.error("BRSDK-HTTPS", e);
                        logger.info("Socket error retry ... " + retry + "-" + i);
                        // Fallback failures also sleep, including after the last entry, so missing
                        // on all of n saved entries adds n × retryDelay before returning.
                        Thread.sleep(retryDelay);
                    } catch (Exception e) {
                        logger.error("BRSDK-HTTPS", e);
                        logger.info("Socket error retry ... " + retry + "-" + i);
                        Thread.sleep(retryDelay);
                    }
                }
            } else {
                try {
                    returnData = postConfig(config, true);

                    break;
                } catch (IOException e) {
                    logger.error("BRSDK-HTTPS", e);
                    logger.info("Socket error retry ... " + retry);
                    Thread.sleep(retryDelay);
                } catch (Exception e) {
                    logger.error("BRSDK-HTTPS", e);
                    logger.info("Socket error retry ... " + retry);
                    Thread.sleep(retryDelay);
                }
            }
        }

        return returnData;
    }
}
