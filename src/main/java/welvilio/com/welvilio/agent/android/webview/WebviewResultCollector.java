/*
 * Converts a finished WebView page timing into a protobuf WebviewResult builder and queues it in a
 * shared static list. Each call drains all pending resource elements from WebviewElementCollector
 * into that result. Elements must therefore be added before their page's result, and they belong
 * to the next result added after them.
 */
package welvilio.com.welvilio.agent.android.webview;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;

import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.Iterator;

public final class WebviewResultCollector {
    public static ArrayList results;

    static {
        results = new ArrayList();
    }

    public static ArrayList getResults() {
        return results;
    }

    public static void addResult(WebviewTiming result) {
        PBSDKData.WebviewResult.Builder bean = PBSDKData.WebviewResult.newBuilder();
        bean.setStartTimeUs(result.startTimeUs);
        bean.setEndTimeUs(result.endTimeUs);
        bean.setWebviewName(result.webviewName);
        bean.setFirstPaintTimeUs(result.firstPaintTimeUs);
        bean.setUnloadTimeUs(result.unloadTimeUs);
        bean.setRedirectTimeUs(result.redirectTimeUs);
        bean.setCacheTimeUs(result.cacheTimeUs);
        bean.setDnsTimeUs(result.dnsTimeUs);
        bean.setConnectTimeUs(result.connectTimeUs);
        bean.setRequestTimeUs(result.requestTimeUs);
        bean.setResponseTimeUs(result.responseTimeUs);
        bean.setDomLoadTimeUs(result.domLoadTimeUs);
        bean.setBrowserRenderTimeUs(result.browserRenderTimeUs);
        bean.setRequestUrl(result.requestUrl);
        // This is the live shared list, not a copy, so the builders edited below are the same
        // objects the collector holds.
        ArrayList elements = WebviewElementCollector.getElements();
        if (elements == null && elements.size() == 0) {
            bean.addWebviewElements((PBSDKData.WebviewElements.Builder) null);
        }
        if (!(elements == null || elements.size() <= 0)) {
            // Element times are relative to the page start; shift them to absolute times
            Iterator it = elements.iterator();
            while (it.hasNext()) {
                PBSDKData.WebviewElements.Builder ele = (PBSDKData.WebviewElements.Builder) it.next();
                // An entry whose start is after its end collapses to zero length. With page start
                // 5000000, times 400000 and 300000 both become 5400000, while a normal
                // 200000–350000 entry becomes 5200000–5350000.
                if (ele.getStartTimeUs() > ele.getEndTimeUs()) {
                    ele.setStartTimeUs(ele.getStartTimeUs() + result.startTimeUs);
                    ele.setEndTimeUs(ele.getStartTimeUs());
                } else {
                    ele.setStartTimeUs(ele.getStartTimeUs() + result.startTimeUs);
                    ele.setEndTimeUs(ele.getEndTimeUs() + result.startTimeUs);
                }
                bean.addWebviewElements(ele);
            }
        }
        // Emptied after attaching so the next page starts with no elements; the result keeps its
        // own references to the builders.
        WebviewElementCollector.elements.clear();
        bean.setResponseDataSize(result.responseDataSize);
        // Device state is captured when the result is queued, not when the page started.
        bean.setDeviceStateInfo(DeviceStateManager.getInstance().buildDeviceStateInfo());
        results.add(bean);
    }
}
