/*
 * Keeps the latest upload-data response in a lazily created singleton. It records that a response
 * arrived, along with its trace flag and response code, and stops the config handler's data timer
 * when tracing is no longer wanted. Harvester reads received and needTrace for its trace checks.
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKTransfer;

public final class UploadResponseManager {
    private Logger logger = LoggerHolder.getLogger();
    private static UploadResponseManager instance = null;
    private PBSDKTransfer.UploadDataResponse response;
    /**
     * needTrace starts true so trace checks pass before the first upload response.
     */
    private boolean needTrace = true;    private int responseCode;
    private boolean received = false;
    
    private UploadResponseManager() {
    }

    public static UploadResponseManager getInstance() {
        if (instance == null) {
            instance = new UploadResponseManager();
        }
        return instance;
    }

    /**
     * response must be non-null. The response code also goes to AgentConfig.setLaunchCount. When
     * tracing is off, the timer is stopped through the Agent's harvester, which must already
     * exist.
     */
    public final void handleUploadResponse(PBSDKTransfer.UploadDataResponse response) {
        this.response = response;
        this.received = true;
        this.needTrace = response.getNeedTrace();
        this.responseCode = response.getResponseCode();
        AgentConfig.setLaunchCount(responseCode);

        if (!this.needTrace) {
            Agent.getImpl().getHarvester().getResponseHandler().stopDataTimer();
            AgentConfig.logSink.info("No need to trace from Upload");
            logger.info("No need to trace from Upload");
        } else {
            AgentConfig.logSink.debug("UR OK");
        }
    }

    
    public final boolean isReceived() {
        return received;
    }

    public final void resetReceived(boolean received) {
        this.received = false;
    }

    /**
     * Replays the stored response, repeating the timer stop if tracing is off; does nothing before
     * the first response.
     */
    public final void reprocessResponse() {
        if (this.response != null)
            this.handleUploadResponse(this.response);
    }

    public final boolean isNeedTrace() {
        return needTrace;
    }

    public final void enableTrace(boolean enabled) {
        this.needTrace = true;
    }

    @Override
    public final String toString() {
        return "UploadDataResponse { responseCode='" + responseCode + "', needTrace='" + needTrace + "'" + " }";
    }
}
