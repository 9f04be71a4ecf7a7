/*
 * Forwards activity resume and pause events to the activity harvester, taking the name and time
 * from the message bundle, but only after initialization has ended.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on WelvilioHandlerThread. Codes 0 and 1 forward activity resume and pause, and all other
 * codes are ignored.
 */
final class MessageHandler extends Handler {
	private AgentImpl agentImpl;

	MessageHandler(AgentImpl agentImpl, Looper looper) {
		super(looper);
		this.agentImpl = agentImpl;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			AgentImpl.log.info("RESUME_ACTIVITY");
			Bundle data = msg.getData();
			String name = data.getString("name");
			long time = data.getLong("time");
			try {

				// Joining initThread blocks this handler thread until initialization finishes;
				// join returns at once if that thread was never started. Failures, including a
				// null activityHarvester when network monitoring is off, are logged.
				agentImpl.initThread.join();
				agentImpl.activityHarvester.getActivityInfo().welvilioOnResume(name, time);
			} catch (Exception e) {

				AgentImpl.log.error("BRSDK-AAI", e);

			}

			break;
		case 1:
			AgentImpl.log.info("PAUSE_ACTIVITY");
			data = msg.getData();
			name = data.getString("name");
			time = data.getLong("time");
			try {
				agentImpl.initThread.join();
				agentImpl.activityHarvester.getActivityInfo().welvilioOnPause(name, time);
			} catch (Exception e) {
				AgentImpl.log.error("BRSDK-AAI", e);

			}

			break;
		}
	}
}
