/*
 * Records one resource loaded by a WebView page: its URL, its lowercased type, a duration string,
 * and start and end times scaled to microseconds.
 */
package welvilio.com.welvilio.agent.android.webview;

public final class JavascriptStreamBean {
    private String duration;
    public long endTimeUs;
    public long startTimeUs;
    public String type;
    public String url;
    
    public JavascriptStreamBean(String url, String type, String duration, long startTime, long endTime) {
        this.url = url;
        // A null type throws NullPointerException here; "Script" is stored as "script".
        this.type = type.toLowerCase();
        this.duration = duration;
        // Scaled by 1000 in long arithmetic: 120 becomes 120000.
        this.startTimeUs = startTime * 1000L;
        this.endTimeUs = endTime * 1000L;
    }

    @Override
    public final String toString() {
        return "javascriptStreamBean{url='" + this.url + '\'' + ", type='" + this.type + '\'' + ", duration='" + this.duration + '\'' + ", startTime=" + this.startTimeUs + ", endTime=" + this.endTimeUs + '}';
    }
}
