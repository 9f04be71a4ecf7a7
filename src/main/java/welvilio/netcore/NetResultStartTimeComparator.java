/*
 * Sorts built NetResult messages by ascending startTimeUs, returning -1, 0 or 1 from direct
 * comparisons; any other element type fails the cast, and the constructor argument is ignored.
 */
package welvilio.netcore;

import com.welvilio.sdk.proto.PBSDKData;

import java.util.Comparator;

final class NetResultStartTimeComparator implements Comparator {

    NetResultStartTimeComparator(NetEventProcessor processor) {
    }

    public final int compare(Object o1, Object o2) {
        PBSDKData.NetResult i1 = (PBSDKData.NetResult) o1;
        PBSDKData.NetResult i2 = (PBSDKData.NetResult) o2;
        return i1.getStartTimeUs() > i2.getStartTimeUs() ? 1 : (i1
                .getStartTimeUs() == i2.getStartTimeUs() ? 0 : -1);
    }
}
