/*
 * Holds one logged HTTP call: request URL, parameters, method code, response status, headers,
 * body, error and capture time.
 */
package com.torvenia.lznews.util.net.logs;

import org.apache.http.Header;
import org.apache.http.params.HttpParams;

public class NetLogBean {

    public String url;
    public String param;
    public HttpParams httpParams;
    public int method;
    public Header[] responeHeader;
    public String data;
    public Throwable throwable;
    public int code;
    public long time;
}
