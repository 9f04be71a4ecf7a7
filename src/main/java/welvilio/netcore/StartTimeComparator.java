/*
 * Orders network records by their base record's start time, earliest first, returning 1, -1 or 0,
 * with equal times giving 0; the manager passed to the constructor is not kept.
 */
package welvilio.netcore;

import welvilio.netdata.NetTransferCollector;

import java.util.Comparator;

final class StartTimeComparator implements Comparator {
    StartTimeComparator(NetResultManager manager) {
    }

    public final int compare(Object first, Object second) {
        NetTransferCollector left = (NetTransferCollector) first;
        NetTransferCollector right = (NetTransferCollector) second;

        int i = left.getBaseRecord().getStartTimeUs() > right.getBaseRecord().getStartTimeUs() ? 1 : 0;
        int j = left.getBaseRecord().getStartTimeUs() < right.getBaseRecord().getStartTimeUs() ? -1 : 0;
        return i != 0 ? 1 : j != 0 ? -1 : 0;
    }
}
