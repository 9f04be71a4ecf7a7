/*
 * Holds one JavaScript error report from a WebView. The report fields are kept as plain strings,
 * plus a start time scaled to the microsecond field.
 */
package welvilio.com.welvilio.agent.android.webview;

public final class JavascriptErrorBean {
    private String columnNumber;
    public long crashStartTimeUs;
    public String errUserAgent;
    public String errorObj;
    public String exceptionName;
    public String extra;
    public String href;
    private String lineNumber;
    public String message;
    private String url;
    
    /**
     * Stores every argument as given; only the start time is scaled.
     */
    public JavascriptErrorBean(String message, String url, String lineNumber, String columnNumber, String errorObj, String exceptionName, String href, long crashStartTimeUs, String errUserAgent, String extra) {
        this.message = message;
        this.url = url;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.errorObj = errorObj;
        this.href = href;
        // Multiplied by 1000 in long arithmetic, so an input of 1500 is stored as 1500000.
        this.crashStartTimeUs = 1000 * crashStartTimeUs;
        this.exceptionName = exceptionName;
        this.errUserAgent = errUserAgent;
        this.extra = extra;
    }

    @Override
    public final String toString() {
        return "javascriptErrorBean{errUserAgent='" + this.errUserAgent + '\'' + ", message='" + this.message + '\'' + ", url='" + this.url + '\'' + ", lineNumber='" + this.lineNumber + '\'' + ", columnNumber='" + this.columnNumber + '\'' + ", errorObj='" + this.errorObj + '\'' + ", href='" + this.href + '\'' + ", crashStartTimeUs=" + this.crashStartTimeUs + ", exceptionName='" + this.exceptionName + '\'' + '}';
    }
}
