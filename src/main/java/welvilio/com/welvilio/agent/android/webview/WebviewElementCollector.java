/*
 * Buffers WebView resource entries as protobuf builders in a shared static list. They wait there
 * until WebviewResultCollector attaches them to a page result and clears the list.
 */
package welvilio.com.welvilio.agent.android.webview;

import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;

public final class WebviewElementCollector {
    public static ArrayList elements;

    static {
        elements = new ArrayList();
    }

    public static ArrayList getElements() {
        return elements;
    }

    /**
     * Copies the times, URL and type into a new builder. The times stay as given until a result is
     * added and shifts them by the page start.
     */
    public static void addElement(JavascriptStreamBean element) {
        PBSDKData.WebviewElements.Builder bean = PBSDKData.WebviewElements.newBuilder();
        bean.setStartTimeUs(element.startTimeUs);
        bean.setEndTimeUs(element.endTimeUs);
        bean.setRequestUrl(element.url);
        bean.setMemiType(element.type);
        elements.add(bean);
    }
}
