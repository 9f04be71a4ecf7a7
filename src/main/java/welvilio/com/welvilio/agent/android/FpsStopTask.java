/*
 * Removes the FPS frame callback from the choreographer cached by FpsStartTask, on a new thread
 * that prepares its own looper and then blocks in Looper.loop.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Build;
import android.os.Looper;

import welvilio.com.welvilio.agent.android.harvest.FpsMonitor;

final class FpsStopTask implements Runnable {
	FpsStopTask(AgentImpl app) {
	}

	@Override
	public final void run() {
		AgentImpl.log.info("FPS monitor stop");
		if (Build.VERSION.SDK_INT >= 16) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			AgentImpl.choreographer.removeFrameCallback(FpsMonitor.getInstance());
			Looper.loop();
		}
	}
}
