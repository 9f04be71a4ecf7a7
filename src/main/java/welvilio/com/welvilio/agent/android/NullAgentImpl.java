/*
 * Do-nothing controller: it reports that it is neither started nor paused, its start, pause and
 * shutdown calls have no effect, and every getter returns null. Callers must check for null before
 * using any worker, handler, config, harvester or scheduler they get from it.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Handler;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;

import welvilio.com.welvilio.agent.android.harvest.ActivityResultProvider;
import welvilio.com.welvilio.agent.android.harvest.Harvester;

public final class NullAgentImpl implements AgentController {
    public final void start2() {
    }

    public final boolean isStarted() {
        return false;
    }

    public final boolean isPaused() {
        return false;
    }

    public final void pause() {
    }

    /**
     * Returns the worker thread type even though the method is named getConfiguration; here it is
     * null like the other getters.
     */
    public final WorkerThread getConfiguration() {
        return null;
    }

    public final Handler getMainHandler() {
        return null;
    }

    public final Handler getWorkerHandler() {
        return null;
    }

    public final Thread getWorkerThread() {
        return null;
    }

    public final AgentConfig getSession() {
        return null;
    }

    public final Harvester getHarvester() {
        return null;
    }

    public final ActivityResultProvider getHarvestScheduler() {
        return null;
    }

    public final void shutdown2() {
    }
}
