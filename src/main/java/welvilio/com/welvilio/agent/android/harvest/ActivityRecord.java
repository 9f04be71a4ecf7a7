/*
 * Holds one activity's id, name, start and end times and a reported flag; both constructors ignore
 * their arguments.
 */
package welvilio.com.welvilio.agent.android.harvest;

class ActivityRecord {
    long startTimeUs = 0L;
    long endTimeUs = 0L;
    String activityId = "";
    String activityName = "";
    boolean finished = false;

    private ActivityRecord(ActivityCollector collector) {
    }

    ActivityRecord(ActivityCollector collector, byte marker) {
        this(collector);
    }
}
