/*
 * Background thread that turns one saved CrashReport into an UploadData and then hands the stored
 * crash to the harvester. run reads shared state from CrashMonitor: the agent, the crash store and
 * the reportEnabled flag. With an agent and a crash log it fills the builder with the crash log,
 * time since launch, activity results, device info and collected network results. It then runs
 * CrashUploader when reporting is enabled, and finally logs the stopwatch the caller started.
 */
package welvilio.crash;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.DeviceInfoCollector;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashReport;
import welvilio.netcore.NetResultManager;
import welvilio.timer.Stopwatch;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.util.ArrayList;

final class CrashCollectThread extends Thread {
	private PBSDKData.CrashLog.Builder crashLog;
	private CrashReport crashInfo;
	private Stopwatch timer;
	
	public CrashCollectThread(PBSDKData.CrashLog.Builder crashLog, CrashReport crashInfo, Stopwatch timer) {
		this.crashLog = crashLog;
		this.crashInfo = crashInfo;
		this.timer = timer;
	}
	
	@Override
	public final void run() {
		// With no agent, nothing is built or uploaded; the method only fetches an agent, passes
		// the stored crash on and stops the timer.
		if (CrashMonitor.agentImpl == null) {
			CrashMonitor.agentImpl = Agent.getImpl();
			CrashMonitor.LOG.warn("Agent impl null!!!!!!!!!");
			// Even with no agent, the stored crash is still handed to the harvester fetched from
			// Agent, which removes it from the crash store.
			CrashMonitor.agentImpl.getHarvester().saveCrashRecord(CrashMonitor.crashStore.loadCrash(crashInfo.getUuid().toString()));
			CrashMonitor.LOG.info("Crash collection took " + this.timer.stop() + "ms");
			return;
		}
		
		// Stays null unless both the crash log and the agent are present; CrashUploader then skips
		// the single-crash request but still sends saved data.
		PBSDKTransfer.UploadData.Builder dataBuilder = null;
		PBSDKTransfer.UploadData.Builder crashDataBuilder = PBSDKTransfer.UploadData.newBuilder();
		if (AgentConfig.initialized) {
			CrashMonitor.LOG.info("**************************          crash        ***************************");
			CrashMonitor.LOG.info("****************************************************************************");
			CrashMonitor.LOG.info("************************** print Crash UploadData infos **************************");
			CrashMonitor.LOG.info("****************************************************************************");
		}
		
		if (this.crashLog == null) {
			CrashMonitor.LOG.error("Crash builder null!");
		} else {
			if (null == CrashMonitor.agentImpl) {
				CrashMonitor.agentImpl = Agent.getImpl();
				CrashMonitor.LOG.warn("Agent impl null!!!!!!!!!");
			} else {
				crashDataBuilder.setCrashInfos(this.crashLog);
				
				// Left blank here; CrashUploader fills it from the config response before queuing.
				crashDataBuilder.setStatmainid("");
				// Milliseconds since launch on the uptime clock, e.g. uptime 125000 and launch
				// uptime 5000 give 120000.
				long timeFromLaunch = SystemClock.uptimeMillis() - CrashMonitor.agent.getLaunchUptime();
				crashDataBuilder.setMonitorTime(timeFromLaunch);
				if (AgentConfig.initialized) {
					CrashMonitor.LOG.info("statmainid { " + crashDataBuilder.getStatmainid() + " }");
					CrashMonitor.LOG.info("monitorTime { " + crashDataBuilder.getMonitorTime() + " }");
				}
				
				DeviceInfoCollector deviceInfo = CrashMonitor.agentImpl.getHarvester().getDeviceInfoSource();
				// Activity results come from the harvest scheduler, built with the flag set to
				// true.
				crashDataBuilder.setActivityResults(CrashMonitor.agentImpl.getHarvestScheduler().buildActivityResult(true));
				crashDataBuilder.setDevInfo(deviceInfo.buildDeviceInfo());
				
				// Each pending network result is copied into the crash upload as it is.
				ArrayList<PBSDKData.NetResult.Builder> netResultList = NetResultManager.getInstance().collectResults();
				for (PBSDKData.NetResult.Builder builder : netResultList) {
					// Add net result to report
					crashDataBuilder.addNetResults(builder);
				}
				
				dataBuilder = crashDataBuilder;
			}
		}
		
		if (null != dataBuilder) {
			CrashMonitor.LOG.info("Reporting new crash ...");
		}
		
		// Runs even when dataBuilder is null, so previously saved data is still sent.
		if (CrashMonitor.reportEnabled) {
			// Generate and upload crash
			CrashUploader crashUploader = new CrashUploader(dataBuilder, CrashMonitor.agentImpl);
			crashUploader.upload();
		}
		
		// Runs after the upload whether or not it succeeded, so the stored crash is also handed to
		// the harvester, which removes it from the crash store.
		CrashMonitor.agentImpl.getHarvester().saveCrashRecord(CrashMonitor.crashStore.loadCrash(crashInfo.getUuid().toString()));
		// The stopwatch was started by the caller, so this covers saving plus collection.
		CrashMonitor.LOG.info("Crash collection took " + this.timer.stop() + "ms");
	}
}
