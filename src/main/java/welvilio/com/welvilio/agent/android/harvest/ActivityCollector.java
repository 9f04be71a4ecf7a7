/*
 * Times activities and turns them into protobuf results that pair an activity with the one before
 * it. startActivity opens one current record, and endActivity closes it on a matching name and
 * appends it to a synchronized list. buildResults snapshots that list, emits results and prunes
 * all but the newest record, which stays as the previous activity for the next call. On quit with
 * an empty list, the still-open record is closed with a time measured from launch uptime.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActivityCollector {
    private static ActivityCollector instance = null;
    /**
     * Closed records in arrival order; copyList, addToList and the removeAll step all lock it.
     */
    private List activities;
    /**
     * Every record pruned so far; removeAll drops all of them from activities on each call.
     */
    private ArrayList finished;
    private ActivityRecord current;
    private static Logger logger = LoggerHolder.getLogger();

    public static ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }

        return instance;
    }

    private ActivityCollector() {
        this.activities = Collections.synchronizedList(new ArrayList());
        this.finished = new ArrayList();
    }

    /**
     * Records are paired from the end of the snapshot, two at a time. With 4 records it emits
     * index 3 with previous 2, then index 1 with previous 0. With 3 records it emits a standalone
     * result for 0, then index 2 with previous 1. A lone record gives one result with no previous.
     * Nothing is built when the newest record is already marked finished.
     */
    public final ArrayList buildResults(boolean isQuit) {
        ArrayList results = new ArrayList();
        List check = copyList(activities);
        // The record closed here joins the live list, not the snapshot, so it is reported on a
        // later call. Its end time is milliseconds since launch uptime times 1000, giving
        // microseconds.
        if (check.size() <= 0 && isQuit && current != null) {
            current.endTimeUs = (SystemClock.uptimeMillis() - AgentConfig.getInstance().getLaunchUptime()) * 1000L;
            addToList(activities, current);
            current = null;
        }

        int checkSize = check.size();
        if (checkSize > 0 && !((ActivityRecord) check.get(checkSize - 1)).finished) {
            for (int index = checkSize - 1; index >= 0; index -= 2) {
                // Reaching 0 with several records means the count is odd, and the index 2 pass has
                // already emitted record 0 on its own.
                if (index == 0 && checkSize > 1) {
                    break;
                }
                PBSDKData.ActionActivityResult.Builder result = PBSDKData.ActionActivityResult.newBuilder();
                result.setActionActivity(toActionActivity((ActivityRecord) check.get(index)));

                int previousIndex;
                if (AgentConfig.initialized) {
                    logger.info("ActionActivityResult { name='" + ((ActivityRecord) check.get(index)).activityName + "' id='" + ((ActivityRecord) check.get(index)).activityId + "' start='" + ((ActivityRecord) check.get(index)).startTimeUs + "' end='" +
                            ((ActivityRecord) check.get(index)).endTimeUs + "'" + " }");
                }

                int preOffset = index - 1;
                // Previous records at index 2 or above come from the snapshot; indexes 0 and 1 are
                // read from the live list.
                if (preOffset > 1) {
                    result.setPreviousActionActivity(toActionActivity((ActivityRecord) check.get(preOffset)));

                    if (AgentConfig.initialized) {
                        logger.info("ActionActivityResult { name='" + ((ActivityRecord) check.get(preOffset)).activityName + "' id='" + ((ActivityRecord) check.get(preOffset)).activityId + "' start='" +
                                ((ActivityRecord) check.get(preOffset)).startTimeUs + "' end='" + ((ActivityRecord) check.get(preOffset)).endTimeUs + "'" + " }");
                    }
                } else if (preOffset <= 1 && preOffset >= 0) {
                    result.setPreviousActionActivity(toActionActivity((ActivityRecord) activities.get(preOffset)));

                    if (AgentConfig.initialized) {
                        logger.info("ActionActivityResult { name='" + ((ActivityRecord) check.get(preOffset)).activityName + "' id='" + ((ActivityRecord) check.get(preOffset)).activityId + "' start='" +
                                ((ActivityRecord) check.get(preOffset)).startTimeUs + "' end='" + ((ActivityRecord) check.get(preOffset)).endTimeUs + "'" + " }");
                    }

                    previousIndex = preOffset - 1;
                    // previousIndex is 0 only when index is 2, so record 0 gets its own result,
                    // added ahead of the pair for index 2.
                    if (previousIndex == 0) {
                        PBSDKData.ActionActivityResult.Builder sResult = PBSDKData.ActionActivityResult.newBuilder();
                        sResult.setActionActivity(toActionActivity((ActivityRecord) activities.get(previousIndex)));
                        sResult.setDeviceStateInfo(DeviceStateManager.getInstance().buildDeviceStateInfo());
                        sResult.setIsQuit(isQuit);
                        if (AgentConfig.initialized) {
                            logger.info("ActionActivityResult { name='" + ((ActivityRecord) check.get(previousIndex)).activityName + "' id='" + ((ActivityRecord) check.get(previousIndex)).activityId + "' start='" +
                                    ((ActivityRecord) check.get(previousIndex)).startTimeUs + "' end='" + ((ActivityRecord) check.get(previousIndex)).endTimeUs + "'" + " }");
                        }
                        results.add(sResult);
                    }
                }

                result.setDeviceStateInfo(DeviceStateManager.getInstance().buildDeviceStateInfo());
                result.setIsQuit(isQuit);
                results.add(result);
            }

            // All snapshot records but the newest move to finished and leave the live list; the
            // newest stays for the next call to pair with.
            for (int index = 0; index < check.size() - 1; ++index) {
                finished.add(check.get(index));
            }

            // Removal holds the list's lock so it cannot interleave with addToList. Afterwards
            // check[0] is flagged finished. In a one-record snapshot that record is also the
            // newest, so later calls emit nothing until another record is appended.
            synchronized (activities) {
                activities.removeAll(finished);
            }
            ((ActivityRecord) check.get(0)).finished = true;
        }

        return results;
    }

    private static PBSDKData.ActionActivity.Builder toActionActivity(ActivityRecord record) {
        PBSDKData.ActionActivity.Builder actionActivity = PBSDKData.ActionActivity.newBuilder();
        actionActivity.setActivityId(record.activityId);
        actionActivity.setActivityName(record.activityName);
        actionActivity.setStartTimeUs(record.startTimeUs);
        actionActivity.setEndTimeUs(record.endTimeUs);
        return actionActivity;
    }

    /**
     * Only a non-empty id starts timing, and only when no record is open; otherwise the open
     * record is left as is. The id goes into activityName, which endActivity matches against, and
     * name goes into activityId.
     */
    public final void startActivity(long time, String name, String id) {
        ActivityRecord record = new ActivityRecord(this, (byte) 0);
        if (current == null && id != null && id.length() > 0) {
            current = record;
        }

        if (id != null && id.length() > 0) {
            record.startTimeUs = time;
            record.activityName = id;
            record.activityId = name;
            record.finished = false;
        }
    }

    /**
     * A mismatched id is logged and leaves the record open; a null or empty id, or no open record,
     * does nothing.
     */
    public final void endActivity(long time, String id) {
        if (current != null && id != null && id.length() > 0) {
            if (!id.equals(current.activityName)) {
                logger.error(id + " != " + current.activityName);
            } else {
                current.endTimeUs = time;
                addToList(activities, current);
                current = null;
            }
        }
    }

    private static List copyList(List record) {
        synchronized (record) {
            List list = new ArrayList();
            list.addAll(record);
            return list;
        }
    }

    private static void addToList(List record, ActivityRecord activities) {
        synchronized (record) {
            record.add(activities);
        }
    }
}
