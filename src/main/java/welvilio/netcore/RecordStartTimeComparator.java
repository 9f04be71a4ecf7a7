/*
 * Orders NetTransferCollector instances by their base record's start time, earliest first; every
 * compared collector must have a base record, and the processor argument is unused.
 */
package welvilio.netcore;

import welvilio.netdata.NetTransferCollector;

import java.util.Comparator;

final class RecordStartTimeComparator implements Comparator {

    RecordStartTimeComparator(NetEventProcessor processor) {
    }

    public final int compare(Object o1, Object o2) {
        NetTransferCollector i1 = (NetTransferCollector) o1;
        NetTransferCollector i2 = (NetTransferCollector) o2;
        return i1.getBaseRecord().getStartTimeUs() > i2.getBaseRecord().getStartTimeUs() ? 1 : (i1
                .getBaseRecord().getStartTimeUs() == i2.getBaseRecord().getStartTimeUs() ? 0 : -1);
    }
}
