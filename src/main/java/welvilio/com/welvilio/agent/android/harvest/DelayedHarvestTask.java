/*
 * Runs as a task that, only while the application is not in the background, sends an empty message
 * with code 5 to the agent's main handler.
 */
package welvilio.com.welvilio.agent.android.harvest;

import welvilio.foreground.ApplicationStateMonitor;

import com.welvilio.agent.android.Agent;

public final class DelayedHarvestTask implements Runnable {

    public DelayedHarvestTask() {
    }

    @Override
    public final void run() {
        if(!ApplicationStateMonitor.getInstance().isInBackground()) {
            Agent.getImpl().getMainHandler().sendEmptyMessage(5);
        }

    }
}
