/*
 * Runs GET and POST requests on a fixed pool of three worker threads and delivers each result back
 * to the thread that created the singleton. Each request gets a fresh id from sRequestId and its
 * callback is stored in sCallBacks under that id; the worker reads the id from the ThreadLocal
 * sCurrentRequest, puts it in Message.what, and httpHandler removes and invokes the matching
 * callback. Response bodies are read line by line and joined without separators. The first
 * getInstance call must run on a thread with a Looper, since httpHandler is built then.
 */
package com.fd.wdc.io.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * http 连接工具类。
 */
@Instrumented
public class HttpUtils {

    /**
     * Lazily created singleton; the inner null check under the lock stops two racing threads from
     * each building an instance.
     */
    private static HttpUtils mHttpUtils;
    /**
     * Holds only the most recent callback and is read only by log lines; delivery goes through
     * sCallBacks.
     */
    private static HttpCallBack mCallBack;
    /**
     * 20 000 ms, used as the connect timeout and, for GET, also as the read timeout.
     */
    private static final int TIME_OUT_LIMIT = 20000;
    /**
     * Size of the worker pool and also the cap on idle ConnectionTask objects kept by recycler.
     */
    private static final int FIX_TASK_COUNT = 3;
    private static ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(FIX_TASK_COUNT);
    /**
     * Source of request ids; the first request ever made gets 1.
     */
    private static final AtomicInteger sRequestId = new AtomicInteger();
    /**
     * Maps request id to callback; it is synchronized because it is touched from the calling
     * thread and from the handler thread.
     */
    private static final Map<Integer, HttpCallBack> sCallBacks = Collections.synchronizedMap(new HashMap<Integer, HttpCallBack>());
    /**
     * Carries the running task's id from run() into get or post on the same worker thread, so
     * those methods need no id parameter.
     */
    private static final ThreadLocal<Integer> sCurrentRequest = new ThreadLocal<>();

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        if (mHttpUtils == null) {
            synchronized (HttpUtils.class) {
                if (mHttpUtils == null) {
                    mHttpUtils = new HttpUtils();
                }
            }
        }
        return mHttpUtils;
    }

    /**
     * The query string is appended to urlPath as is, with no separator added; for a path ending in
     * "/" and param "5", the request goes to ".../5". An empty or null param sends urlPath alone.
     */
    public void get(final String urlPath, String param, HttpCallBack callBack) {

        String url = urlPath;
        if (!TextUtils.isEmpty(param)) {
            url += param;
        }

        mCallBack = callBack;
        // withCallBack registers the callback before the task is queued, so the id is already in
        // sCallBacks when any worker answers.
        mFixedThreadPool.execute(withCallBack(obtainConnectionTask(url), callBack));
    }

    /**
     * post请求
     */
    public void post(final String urlPath, String params, HttpCallBack callBack) {

        // params is sent as the raw JSON body, for example the string from
        // SubjectDialog.getEntities; the lowercase "post" tag is what ConnectionTask.run tests
        // for.
        mCallBack = callBack;
        mFixedThreadPool.execute(withCallBack(obtainConnectionTask(urlPath, "post", params), callBack));
    }

    /**
     * Runs on a worker thread. Sends params as a UTF-8 JSON body, then reports through
     * httpHandler: arg1 1 with the body on HTTP 200, arg1 0 with a message on any other code or
     * I/O error. A null params throws NullPointerException at getBytes, which neither catch block
     * handles.
     */
    private void post(final String urlPath, String params) {

        // Tags the message with this thread's request id so the handler finds the right callback;
        // unboxing throws if this runs outside a ConnectionTask, where the ThreadLocal is unset.
        Message message = httpHandler.obtainMessage(sCurrentRequest.get());
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            //POST请求
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT_LIMIT);
            conn.setRequestProperty("Content-Type", "application/json");
            byte[] data = params.getBytes("UTF-8");
            // The length counts encoded bytes, not characters, so multi-byte text such as Chinese
            // is sized correctly.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = conn.getOutputStream();
            out.write(data);
            // getResponseCode sends the request and waits for the status; only 200 counts as
            // success, so any other 2xx code goes to fail.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bf = new BufferedReader(reader);
                String line;
                String buffer = "";
                while ((line = bf.readLine()) != null) {
                    // Line breaks are dropped, so a body of "a\nb" arrives as "ab".
                    buffer += line;
                }
                message.arg1 = 1;
                message.obj = buffer;
                message.sendToTarget();
            } else {
                message.arg1 = 0;
                message.obj = "http error responseCode: " + conn.getResponseCode();
                message.sendToTarget();
            }
        } catch (MalformedURLException e) {
            // Malformed URLs and network failures both report arg1 0 with the exception's message,
            // which may be null.
            e.printStackTrace();
            message.arg1 = 0;
            message.obj = e.getMessage();
            message.sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            message.arg1 = 0;
            message.obj = e.getMessage();
            message.sendToTarget();
        }
    }

    /**
     * GET tasks get an empty method and params; run() treats them as GET because only "post"
     * matches.
     */
    private ConnectionTask obtainConnectionTask(String url) {
        return obtainConnectionTask(url, "", "");
    }

    /**
     * Assigns the next id and stores the callback under it; for example, the third request ever
     * made gets id 3.
     */
    private ConnectionTask withCallBack(ConnectionTask ct, HttpCallBack callBack) {
        ct.requestId = sRequestId.incrementAndGet();
        sCallBacks.put(ct.requestId, callBack);
        return ct;
    }

    /**
     * Idle ConnectionTask objects available for reuse, capped at FIX_TASK_COUNT by recycler.
     */
    private final static Vector<ConnectionTask> connectionTaskList = new Vector<>();

    /**
     * Takes the oldest idle task from connectionTaskList when one exists; otherwise builds a new
     * one with the given url, method and param.
     */
    private ConnectionTask obtainConnectionTask(String url, String method,
                                                String param) {
        ConnectionTask ct;
        int size = connectionTaskList.size();
        if (size <= 0) {
            ct = new ConnectionTask(url, method, param);
        } else {
            ct = connectionTaskList.remove(0);
            ct.setUrl(url);
        }
        return ct;
    }

    /**
     * A non-static inner class, so run() can call the enclosing singleton's private get and post.
     */
    private class ConnectionTask implements Runnable {

        private String url;
        private String method;
        private String params;
        /**
         * Set by withCallBack before the task is queued; 0 until then.
         */
        private int requestId;

        public ConnectionTask(String url) {
            this.url = url;
        }

        public ConnectionTask(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public ConnectionTask(String url, String method, String params) {
            this.url = url;
            this.method = method;
            this.params = params;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // The id must be published before dispatch, because get and post read it from this
            // ThreadLocal; it stays set until the next task on the same thread overwrites it.
            sCurrentRequest.set(requestId);
            if (method.equals("post")) {
                post(getUrl(), params);
            } else {
                get(getUrl());
            }
        }

        /**
         * Puts this task back on the idle list unless FIX_TASK_COUNT tasks are already waiting.
         */
        private void recycler() {
            if (connectionTaskList.size() < FIX_TASK_COUNT) {
                connectionTaskList.add(this);
            }
        }
    }

    /**
     * Same result protocol as the POST path, using the default request method with 20-second
     * connect and read timeouts.
     */
    private void get(final String urlPath) {

        Message message = httpHandler.obtainMessage(sCurrentRequest.get());
        try {
            URL url = new URL(urlPath);
            HttpURLConnection connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            connection.setReadTimeout(TIME_OUT_LIMIT);
            connection.setConnectTimeout(TIME_OUT_LIMIT);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bf = new BufferedReader(reader);
                String line;
                String buffer = "";
                while ((line = bf.readLine()) != null) {
                    buffer += line;
                }
                message.arg1 = 1;
                message.obj = buffer;
                message.sendToTarget();
            } else {
                message.arg1 = 0;
                message.obj = "http error responseCode: " + connection.getResponseCode();
                message.sendToTarget();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            message.arg1 = 0;
            message.obj = e.getMessage();
            message.sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            message.arg1 = 0;
            message.obj = e.getMessage();
            message.sendToTarget();
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance and runs every callback there.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // remove makes each callback fire at most once; a missing id, for example after
            // removeCallBack, drops the result silently.
            HttpCallBack callBack = sCallBacks.remove(msg.what);
            if (callBack == null) {
                return;
            }
            // arg1 1 means success with the body in obj; 0 means failure, and the message is also
            // wrapped in a new Exception for the callback.
            switch (msg.arg1) {
                case 1:
                    callBack.success((String) msg.obj);
                    System.out.println("HttpUtils.handleMessage           1   0 " + String.valueOf(mCallBack));
                    break;
                case 0:
                    callBack.fail((String) msg.obj, new Exception((String) msg.obj));
                    System.out.println("HttpUtils.handleMessage");
                    System.out.println("HttpUtils.handleMessage    -----       1   0 " + String.valueOf(mCallBack));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clearing sCallBacks stops any result still in flight from reaching its callback; the
     * requests themselves keep running to completion.
     */
    public void removeCallBack() {
        sCallBacks.clear();
        if (connectionTaskList.size() > 0) {
            for (int i = 0; i < connectionTaskList.size(); i++) {
                httpHandler.removeCallbacks(connectionTaskList.get(i));
            }
        }
    }
}
