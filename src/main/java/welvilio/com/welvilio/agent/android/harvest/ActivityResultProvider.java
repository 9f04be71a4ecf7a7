/*
 * Wraps an ActivityInfo built from the agent controller and produces an ActivityResult builder
 * from it. The lock is shared by all instances, so concurrent builds run one at a time.
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentController;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ActivityResultProvider {
    private Logger logger = LoggerHolder.getLogger();
    private static Lock lock = new ReentrantLock();
    private ActivityInfo activityInfo;

    public ActivityResultProvider(AgentController controller) {
        this.activityInfo = new ActivityInfo(controller);
    }

    public final ActivityInfo getActivityInfo() {
        return this.activityInfo;
    }

    /**
     * If getActivityInfoPB throws, the error is logged and a builder with no activity set is
     * returned. The finally block releases the lock on every path.
     */
    public final PBSDKData.ActivityResult.Builder buildActivityResult(boolean isClosed) {
        lock.lock();
        PBSDKData.ActivityResult.Builder result = PBSDKData.ActivityResult.newBuilder();

        try {
            result.setActivity(activityInfo.getActivityInfoPB(isClosed));
        } catch (Exception e) {
            logger.error("BRSDK-AR", e);
        } finally {
            lock.unlock();
        }

        return result;
    }
    
}
