/*
 * Turns screen broadcasts into agent lifecycle calls. Screen off calls onBackground and user
 * unlock calls onForeground on the AgentImpl, in both cases only while ApplicationStateMonitor
 * reports the app as not in background and the agent is an AgentImpl. Screen on and system-dialog
 * close are only logged through the shared DeviceStateManager logger.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import welvilio.foreground.ApplicationStateMonitor;
import welvilio.foreground.ForegroundEvent;

import welvilio.com.welvilio.agent.android.AgentImpl;

import com.welvilio.agent.android.Agent;

final class ScreenStateReceiver extends BroadcastReceiver {
    private DeviceStateManager collector;

    ScreenStateReceiver(DeviceStateManager collector) {
        this.collector = collector;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            this.collector.logger.info("screen on");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            this.collector.logger.info("screen off");
            this.collector.logger.error("DeviceStateInfo background");
            // Because the monitor is checked first, screen off while already in background makes
            // no extra onBackground call.
            if (!ApplicationStateMonitor.getInstance().isInBackground()) {
                if (Agent.getImpl() instanceof AgentImpl) {
                    AgentImpl agentImpl = (AgentImpl) Agent.getImpl();
                    ForegroundEvent event = new ForegroundEvent(collector);
                    agentImpl.onBackground();
                }
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            this.collector.logger.info("screen unlock");
            this.collector.logger.error("DeviceStateInfo foreground");
            // The same check as screen off applies here, so unlocking while the app is
            // backgrounded does not call onForeground.
            if (!ApplicationStateMonitor.getInstance().isInBackground()) {
                if (Agent.getImpl() instanceof AgentImpl) {
                    AgentImpl agentImpl = (AgentImpl) Agent.getImpl();
                    ForegroundEvent event = new ForegroundEvent(collector);
                    agentImpl.onForeground();
                }
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            this.collector.logger.info(" receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
        }
    }
}
