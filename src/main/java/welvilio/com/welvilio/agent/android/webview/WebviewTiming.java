/*
 * Carries one WebView page load's timings, scaling every time input by 1000 into the microsecond
 * fields as it is stored. WebviewResultCollector copies the public fields into a protobuf result.
 */
package welvilio.com.welvilio.agent.android.webview;

public final class WebviewTiming {
    public int browserRenderTimeUs;
    public int cacheTimeUs;
    public int connectTimeUs;
    public int dnsTimeUs;
    public long endTimeUs;
    public int firstPaintTimeUs;
    public int redirectTimeUs;
    public int requestTimeUs;
    public String requestUrl;
    public int responseDataSize;
    public int responseTimeUs;
    public long startTimeUs;
    /**
     * Appears only in toString; WebviewResultCollector does not copy it into the protobuf result.
     */
    private String userAgent;
    public int domLoadTimeUs;
    public int unloadTimeUs;
    public String webviewName;
    
    public WebviewTiming(long startTimeUs, long endTimeUs, String requestUrl, int firstPaintTimeUs, int unloadTimeUs, int redirectTimeUs, int cacheTimeUs, int dnsTimeUs, int connectTimeUs, int requestTimeUs, int responseTimeUs, int domLoadTimeUs, int browserRenderTimeUs, String userAgent, String webviewName, int n_ResonableInt) {
        // Start and end are multiplied in long arithmetic, so 1500 becomes 1500000.
        this.startTimeUs = startTimeUs * 1000L;
        this.endTimeUs = endTimeUs * 1000L;
        this.requestUrl = requestUrl;
        // The phase fields stay int and multiply in int arithmetic, so an input above 2147483
        // wraps to a wrong value; 2147 becomes 2147000.
        this.firstPaintTimeUs = firstPaintTimeUs * 1000;
        this.unloadTimeUs = unloadTimeUs * 1000;
        this.redirectTimeUs = redirectTimeUs * 1000;
        this.cacheTimeUs = cacheTimeUs * 1000;
        this.dnsTimeUs = dnsTimeUs * 1000;
        this.connectTimeUs = connectTimeUs * 1000;
        this.requestTimeUs = requestTimeUs * 1000;
        this.responseTimeUs = responseTimeUs * 1000;
        this.domLoadTimeUs = domLoadTimeUs * 1000;
        this.browserRenderTimeUs = browserRenderTimeUs * 1000;
        this.userAgent = userAgent;
        this.webviewName = webviewName;
        // Always 0 after construction. The field is public, so it must be set afterwards for a
        // non-zero size to reach the result.
        this.responseDataSize = 0;
    }

    @Override
    public final String toString() {
        return "LogViewBean [startTimeUs=" + this.startTimeUs + ", endTimeUs=" + this.endTimeUs + ", requestUrl=" + this.requestUrl + ", firstPaintTimeUs=" + this.firstPaintTimeUs + ", unloadTimeUs=" + this.unloadTimeUs + ", redirectTimeUs=" + this.redirectTimeUs + ", cacheTimeUs=" + this.cacheTimeUs + ", dnsTimeUs=" + this.dnsTimeUs + ", connectTimeUs=" + this.connectTimeUs + ", requestTimeUs=" + this.requestTimeUs + ", responseTimeUs=" + this.responseTimeUs + ", domLoadTimeUs=" + this.domLoadTimeUs + ", browserRenderTimeUs=" + this.browserRenderTimeUs + ", userAgent=" + this.userAgent + ", webviewName=" + this.webviewName + ", mResonableInt=" + this.responseDataSize + "]";
    }
}
