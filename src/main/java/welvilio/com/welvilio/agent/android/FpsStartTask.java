/*
 * Runs on a fresh thread: prepares a looper, caches that thread's Choreographer in AgentImpl,
 * posts the FPS frame callback, then blocks in Looper.loop so frames keep arriving.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Looper;
import android.view.Choreographer;

import welvilio.com.welvilio.agent.android.harvest.FpsMonitor;

final class FpsStartTask implements Runnable {
	FpsStartTask(AgentImpl app) {
	}

	@Override
	public final void run() {
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		if (AgentImpl.choreographer == null) {
			AgentImpl.choreographer = Choreographer.getInstance();
		}
		AgentImpl.choreographer.postFrameCallback(FpsMonitor.getInstance());
		Looper.loop();
	}
}
