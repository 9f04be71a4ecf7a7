/*
 * Background thread that sends the first config request once the device reports a network
 * connection, polling every 10 seconds until then. shutdown2 stops it through a() and interrupt.
 */
package welvilio.com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.com.welvilio.agent.android.harvest.Harvester;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;

public final class ConfigThread extends Thread {

	private boolean active;
	private Logger log = LoggerHolder.getLogger();
	private Harvester harvestManager;
	private int retryIntervalMs;
	private DeviceStateManager deviceHarvester;

	public ConfigThread(AgentController controller) {
		harvestManager = controller.getHarvester();
		deviceHarvester = DeviceStateManager.getInstance();
		retryIntervalMs = 10000;
		active = true;
	}

	/**
	 * Clears active so the wait loop ends, then returns Thread.interrupted(), which reports and
	 * clears the calling thread's interrupt status.
	 */
	public final boolean a() {
		active = false;
		return interrupted();
	}

	@Override
	public final void run() {
		try {
			log.info("First config ...");
			AgentConfig.logSink.info("First config ...");
			while (true) {
				// The request is sent once the device is connected, or once active is cleared or
				// the thread is interrupted; an interrupt during sleep throws and skips the
				// request.
				if (!deviceHarvester.isNetworkConnected() && active && !isInterrupted()) {
					log.warn("No net access, retry after 10s ...");
					Thread.sleep(retryIntervalMs);
					continue;
				}
				this.harvestManager.sendConfigRequest();
				break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			log.error("ConfigThread", e);
		}
	}

}
