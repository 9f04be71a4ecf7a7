/*
 * Orders NetResult builders by ascending startTimeUs, using direct comparisons rather than
 * subtraction so far-apart long timestamps cannot overflow the int result; the processor argument
 * is unused.
 */
package welvilio.netcore;

import com.welvilio.sdk.proto.PBSDKData;

import java.util.Comparator;

final class BuilderStartTimeComparator implements Comparator {

    BuilderStartTimeComparator(NetEventProcessor processor) {
    }

    public final int compare(Object bi1, Object bi2) {
        PBSDKData.NetResult.Builder i1 = (PBSDKData.NetResult.Builder) bi1;
        PBSDKData.NetResult.Builder i2 = (PBSDKData.NetResult.Builder) bi2;
        return i1.getStartTimeUs() > i2.getStartTimeUs() ? 1 : (i1.getStartTimeUs() == i2.getStartTimeUs() ? 0 : -1);
    }
}
