/*
 * JVM shutdown hook registered by AgentImpl. Without inserted code it only runs shutdown2; if the
 * harvester trace is not ready, it clears saved data and returns without shutdown2. Otherwise it
 * may back up network results, triggers an upload, stores exitTime computed as in onBackground,
 * then shuts down.
 */
package welvilio.com.welvilio.agent.android;

import android.os.SystemClock;

import welvilio.netcore.NetResultManager;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.PrefsHelper;
import com.welvilio.agent.android.harvest.ActivityInfo;

final class ExitThread extends Thread {
	private AgentImpl agentImpl;

	ExitThread(AgentImpl app) {
		agentImpl = app;
	}

	@Override
	public final void run() {
		AgentImpl.log.warn("Bye...");
		if (!ActivityInfo.isCodeInserted()) {
			agentImpl.shutdown2();
		} else if (!AgentImpl.harvestManager.isTraceReady()) {
			AgentImpl.log.warn("Exit, clear saved datas and return");
			AgentImpl.harvestManager.getDataHarvester().clearSavedData();

		} else {
			if (AgentConfig.backupNetResults) {
				NetResultManager.saveBackup(AgentConfig.getInstance().getConfigTag());
			}

			AgentImpl.harvestManager.getDataHarvester().uploadByTrigger(1);

			long time = (SystemClock.uptimeMillis() - AgentImpl.agentConfig.getLaunchUptime() + AgentImpl.harvestManager
			        .getTimer().getElapsedTime());
			PrefsHelper.putLong("exitTime", time); // 记录退出时间
			agentImpl.shutdown2();

		}
	}
}
