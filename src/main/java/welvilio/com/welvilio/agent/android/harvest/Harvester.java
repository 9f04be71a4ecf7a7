/*
 * Builds and sends the agent's config request and owns the collaborators used for later
 * harvesting. The constructor wires the config response handler, timer, upload response manager,
 * cache, device info collector, header factory, sender, uploader and crash store, and opens two
 * preference files. sendConfigRequest packs device info and state, SDK version, license state,
 * last exit time and saved crash logs into one request. It hands the reply to
 * ConfigResponseHandler and, on success, deletes the sent crashes and exit time. isTraceReady and
 * isTraceAllowed combine the trace flags of the config and upload responses.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;

import welvilio.com.welvilio.agent.android.AgentImpl;
import welvilio.com.welvilio.agent.android.LoggingProxy;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashReport;
import welvilio.netcore.NativeLicenseChecker;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.http.DataSender;
import com.google.protobuf.InvalidProtocolBufferException;
import welvilio.crash.CrashStore;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.PrefsHelper;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Harvester {
    private static Logger logger = LoggerHolder.getLogger();
    /**
     * context, configPrefs, actionTestPrefs and dataCache are static and overwritten by each new
     * Harvester, so the static getters and hasInternetPermission reflect the latest instance.
     */
    private static Context context = null;
    private AgentImpl agent;
    private AgentConfig agentSettings;
    private static SharedPreferences configPrefs;
	private static SharedPreferences actionTestPrefs;
    private ConfigResponseHandler responseHandler;
    private HarvestTimer timer;
    private UploadResponseManager uploadResponse;
    private static DataCache dataCache;
    private DeviceInfoCollector deviceInfoSource = null;
    private SdkProtoHeaderFactory networkSender;
    private DataUploader dataHarvester;
    /**
     * Crash reports loaded for the pending request; removeSavedCrashes deletes exactly these from
     * the store after a successful send.
     */
    private List crashRecords;
    private CrashStore crashStore;
    private DataSender transferClient;
    /**
     * Sent with the request and checked before retryConfig; ConfigResponseHandler clears it when a
     * response arrives.
     */
    private boolean retry;
    private PBSDKTransfer.ConfigRequest.Builder configRequestBuilder = null;

    public Harvester(AgentImpl agent) {
        this.agent = agent;
        this.retry = false;
        context = AgentImpl.getContext();
        // agentSettings must be set before ConfigResponseHandler is built, because its constructor
        // reads it back through getAgentSettings.
        this.agentSettings = agent.getSession();
        this.responseHandler = new ConfigResponseHandler(agent, this);
        this.timer = new HarvestTimer(this.responseHandler);
        this.uploadResponse = UploadResponseManager.getInstance();
        dataCache = new DataCache(context, this.agentSettings);
        this.deviceInfoSource = new DeviceInfoCollector(context,this);
        this.networkSender = new SdkProtoHeaderFactory(this);
        this.transferClient = new DataSender(this);
        this.dataHarvester = new DataUploader(agent, this);
        this.crashRecords = new ArrayList();
        this.crashStore = new CrashStore(context);
        configPrefs = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);
        actionTestPrefs = context.getSharedPreferences("WelvilioActionTest", Context.MODE_PRIVATE);
    }
    
    public static SharedPreferences getConfigPrefs() {
        return configPrefs;
    }
    // 测试用
    public static SharedPreferences getActionTestPrefs() {
        return actionTestPrefs;
    }

    public final UploadResponseManager getUploadResponse() {
        return uploadResponse;
    }

    public final DataUploader getDataHarvester() {
        return dataHarvester;
    }

    public final DataSender getTransferClient() {
        return transferClient;
    }

    public final com.welvilio.agent.android.AgentConfig getAgentSettings() {
        return agentSettings;
    }

    public final HarvestTimer getTimer() {
        return timer;
    }

    public final ConfigResponseHandler getResponseHandler() {
        return responseHandler;
    }
    
    public final SdkProtoHeaderFactory getNetworkSender() {
        return networkSender;
    }

    public static DataCache getDataCache() {
        return dataCache;
    }

    public final DeviceInfoCollector getDeviceInfoSource() {
        return deviceInfoSource;
    }

    public final CrashStore getCrashStore() {
        return crashStore;
    }

    /**
     * Runs only once the agent is started and config is not yet loaded; otherwise it just logs.
     */
    public final void sendConfigRequest() {
        if (agent.isStarted() && !this.agentSettings.isConfigLoaded()) {
            logger.info("****************************************************************************");
            logger.info("************************* print ConfigRequest info *************************");
            logger.info("****************************************************************************");
            
            configRequestBuilder = PBSDKTransfer.ConfigRequest.newBuilder();
            configRequestBuilder.setDevInfo(deviceInfoSource.buildDeviceInfo());
            configRequestBuilder.setDevState(DeviceStateManager.getInstance().buildDeviceStateInfo());
            configRequestBuilder.setSdkVersion(Agent.getAgentVersion());
            // The license flag is inverted, so an invalid license marks the request as out of
            // date.
            boolean outDated = !NativeLicenseChecker.licenseValid;
            configRequestBuilder.setOutofdate(outDated);
            configRequestBuilder.setRetry(this.retry);
            // 设置上次退出时间
            if (PrefsHelper.getLong("exitTime") != 0) {
            	configRequestBuilder.setExMonitorTime(PrefsHelper.getLong("exitTime"));
            }
            // Crash logs are loaded only when crash reporting is enabled, and every one that
            // decodes is attached in load order.
            if (this.agentSettings.isCrashReportEnabled()) {
                ArrayList saved = loadSavedCrashLogs();
                int i;
                if (saved.size() > 0) {
                    for(i = 0; i < saved.size(); ++i) {
                        PBSDKData.CrashLog.Builder crashLog = (PBSDKData.CrashLog.Builder)saved.get(i);
                        configRequestBuilder.addCrashInfos(crashLog);
                    }
                }
            }
            
            try {
            	logger.info("configRequest sending ...");
            	
                ArrayList<byte[]> data = new ArrayList<byte[]>();
                byte[] requestByts = configRequestBuilder.build().toByteArray();
                data.add(requestByts);
                // A null response or an InvalidProtocolBufferException triggers a single retry. The retry flag
                // stops a retry from scheduling another one, and handleConfigResponse clears it
                // again.
                PBSDKTransfer.SDKResponse requestResponse = transferClient.send(data, true);
                data.clear();
                if(requestResponse == null) {
                	logger.error("receive configReponse null!!!!!!!!!!!");
                	
                	if (!retry) {
    					retryConfig();
    				}
                }else {
                	// The config handler runs before the sent crashes and stored exit time are
                	// deleted, so they are dropped only once the server has answered.
                	responseHandler.handleConfigResponse(requestResponse.getConfigResponse(), false);
                    removeSavedCrashes();
                    // 发送退出时间后
                    PrefsHelper.remove("exitTime");
                }
            } catch (InvalidProtocolBufferException config) {
                logger.error("BRSDK-CR", config);
                if (!retry) {
                	retryConfig();
                }
            } catch (InterruptedException e) {
                logger.warn("BRSDK-CR, Interrupted config send.");
            } catch (Exception e) {
                logger.warn("BRSDK-CR, Interrupted config send , exit");
                AgentConfig.logSink.error("Interrupted config send , exit");
            }

            return;
        }

        AgentConfig.logSink.warn("BRAgent disable or exception.");
        logger.warn("BRAgent disable or exception.");
    }

    /**
     * Uses the same started and not-loaded guard as sendConfigRequest. If isStarted2 is false, it
     * only marks foreground ready. Otherwise it waits for the worker thread and gives up if the
     * agent is no longer paused and started; if not, it marks foreground ready and posts message 3
     * to the main handler when one exists.
     */
    private void retryConfig() {
        if (this.agent.isStarted() && !this.agentSettings.isConfigLoaded()) {
            try {
                if (!this.agent.isStarted2()) {
                    this.agent.markForegroundReady(true);
                    logger.info("Retry config after init-thread.");
                } else {
                    // Join init work/thread:
                    this.agent.getWorkerThread().join();

                    // Agent status in case of crash (by fault in init work/thread):
                    if (!this.agent.isPaused() || !this.agent.isStarted()) {
                        logger.warn("Retry config cancelled because of hook exception or agent disabled.");
                        return;
                    }

                    this.agent.markForegroundReady(true);
                    if (this.agent.getMainHandler() != null) {
                        this.agent.getWorkerThread().join();
                        this.agent.getMainHandler().sendEmptyMessage(3);
                    }
                }
            } catch (InterruptedException e) {
                logger.warn("BRSDK-CR, Interrupted join init thread while config retry");
            }

            return;
        }

        AgentConfig.logSink.warn("BRAgent disable or exception (config retry).");
        logger.warn("BRAgent disable or exception (config retry).");
    }

    /**
     * Clears the previous batch, then keeps every stored crash report in crashRecords, including
     * any whose data fails to gunzip or parse. Those failures only print a stack trace and are
     * left out of the returned list, so the returned size can be smaller than the batch.
     */
    private ArrayList loadSavedCrashLogs() {
        ArrayList reports = new ArrayList();
        List crashes = crashStore.loadAllCrashes();
        if (crashRecords.size() > 0) {
            this.crashRecords.clear();
        }

        if (crashes != null && crashes.size() > 0) {
            crashRecords.addAll(crashes);

            CrashReport crash;
            for(Iterator iter = crashes.iterator(); iter.hasNext(); ) {
                crash = (CrashReport)iter.next();

                try {
                    reports.add(PBSDKData.CrashLog.parseFrom(LoggingProxy.gunzip(crash.getData())).toBuilder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        this.logger.info("Get saved crash records : " + reports.size());
        return reports;
    }

    /**
     * Deletes every report from the last loaded batch, including ones that failed to decode; the
     * loop's update clause removes the report fetched in the body, and crashRecords itself is not
     * cleared.
     */
    private void removeSavedCrashes() {
        
        CrashReport report;
        for(Iterator iter = crashRecords.iterator(); iter.hasNext(); crashStore.removeCrash(report)) {
            report = (CrashReport)iter.next();
        }

    }

    /**
     * Removes the given report from the crash store; null is ignored.
     */
    public final void saveCrashRecord(CrashReport crashReport) {
        if (crashReport != null) {
            this.crashStore.removeCrash(crashReport);
        }

    }

    public final void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * True when either response allows tracing: the upload response has arrived and wants tracing,
     * or the config response connected and wants tracing. For example, a connected config with
     * needTrace true gives true before any upload response.
     */
    public final boolean isTraceReady() {
        boolean resp = true;
        if ((!this.uploadResponse.isReceived() || !this.uploadResponse.isNeedTrace()) && (!this.responseHandler.isConnected() || !this.responseHandler.isNeedTrace())) {
            this.logger.warn("Config haven't connected to server, or no need to trace from Config or Upload");
            resp = false;
        }

        return resp;
    }

    /**
     * Needs both flags true. Each defaults to true until its response says otherwise, so this
     * passes before either server reply.
     */
    public final boolean isTraceAllowed() {
        boolean resp = true;
        if (!this.responseHandler.isNeedTrace() || !this.uploadResponse.isNeedTrace()) {
            this.logger.warn("No need to trace from Config or Upload");
            resp = false;
        }

        return resp;
    }

    public final void setEnabled(boolean flag) {
    }

    /**
     * Reads the static context and dataCache, so a Harvester must have been constructed first.
     * Neither INTERNET nor ACCESS_NETWORK_STATE may be PERMISSION_DENIED (-1) for the package name
     * that dataCache reports.
     */
    public static boolean hasInternetPermission() {
        boolean permission = false;
        if (context.getPackageManager().checkPermission("android.permission.INTERNET", dataCache.getPackageName()) != -1 && context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", dataCache.getPackageName()) != -1) {
            permission = true;
        } else {
            logger.error("android.permission.INTERNET denied!");
        }

        return permission;
    }
}
