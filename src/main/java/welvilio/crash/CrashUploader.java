/*
 * Sends one crash UploadData through the harvester's DataUploader, together with any data saved
 * earlier. In debug mode, with a non-null builder and a config response that needs tracing, it
 * sets the statmainid, adjusts the monitor time and queues the builder as a pending request. Saved
 * data is sent and cleared whatever happens in that step. upload then triggers the uploader and
 * stores an exitTime preference.
 */
package welvilio.crash;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.ConfigResponseHandler;
import welvilio.com.welvilio.agent.android.harvest.DataUploader;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;
import com.welvilio.agent.android.PrefsHelper;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.util.ArrayList;

public final class CrashUploader {
	
	private DataUploader uploader;
	private PBSDKTransfer.UploadData.Builder crashData;
	
	public CrashUploader(PBSDKTransfer.UploadData.Builder crashData, AgentController agent) {
		// Reads the shared harvester, so CrashMonitor.install must have run before construction.
		uploader = CrashMonitor.harvestManager.getDataHarvester();
		this.crashData = crashData;
	}
	
	public final void upload() {
		PBSDKTransfer.UploadData.Builder builder = this.crashData;
		
		// Upload the crash data?
		if (AgentConfig.getInstance().isDebugEnabled() && builder != null) {
			PBSDKTransfer.UploadDataRequest.Builder requestBuilder = PBSDKTransfer.UploadDataRequest.newBuilder();
			CrashMonitor.LOG.info("*****************************************uploading single crash data*****************************************");
			ConfigResponseHandler config = CrashMonitor.configResponse;
			if (null == config) {
				CrashMonitor.LOG.error("**********configResponse null!!!!!!!!!!************");
			} else if (!config.isNeedTrace()) {
				CrashMonitor.LOG.error("**********No need report from configResponse!************");
			} else {
				// update timestamp
				builder.setStatmainid(config.getStatMainId());
				// Shifts the time only when its digit count differs from the offset's, e.g. 120000
				// (6 digits) with offset 3600000 (7 digits) becomes 3720000, while a value of
				// 4000000 is left unchanged.
				long offset = config.getMonitorTime();
				if (String.valueOf(builder.getMonitorTime()).length() != String.valueOf(offset).length()) {
					builder.setMonitorTime(offset + builder.getMonitorTime());
				}
				requestBuilder.addDatas(builder);
				
				// add to uploader pending request queue
				uploader.addPendingRequest(requestBuilder);
			}
		}
		
		// Upload previously saved data
		ArrayList dataList = uploader.getSavedData();
		
		// Skipped when nothing was saved, so an empty list makes no send call.
		if (dataList.size() > 0) {
			CrashMonitor.LOG.info("****************************uploading saved data****************************");
			uploader.sendDataList(dataList, true);
			// Cleared only after sendDataList returns, so the same list is not sent twice.
			uploader.clearSavedData();
		}
		
		// upload data
		uploader.upload(false);
		
		// Time since launch on the uptime clock plus the response handler's monitor time value.
		PrefsHelper.putLong("exitTime", SystemClock.uptimeMillis() - CrashMonitor.agent.getLaunchUptime()
				+ CrashMonitor.harvestManager.getResponseHandler().getMonitorTimeValue());
	}
}
