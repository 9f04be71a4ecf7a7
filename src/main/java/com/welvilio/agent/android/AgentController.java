/*
 * The agent's parts reach the running agent through this interface: its settings via getSession,
 * its main and worker handlers and thread, the harvester and scheduler, and the start and stop
 * calls. Agent.getImpl always returns an implementation, so callers never check it for null.
 */
package com.welvilio.agent.android;

import android.os.Handler;

import welvilio.com.welvilio.agent.android.WorkerThread;
import welvilio.com.welvilio.agent.android.harvest.ActivityResultProvider;
import welvilio.com.welvilio.agent.android.harvest.Harvester;

/**
 * What the agent's parts ask of the running agent (AgentImpl, or NullAgentImpl before a start).
 */
public interface AgentController {
    /** Puts the harvest into its background state. */
    void start2();

    boolean isStarted();

    /** True while the licence check has not failed. */
    boolean isPaused();

    /** Starts the init thread. */
    void pause();

    WorkerThread getConfiguration();

    Handler getMainHandler();

    /**
     * ActivityInfo treats a null worker handler as the agent not running and then sends no page
     * messages.
     */
    Handler getWorkerHandler();

    Thread getWorkerThread();

    AgentConfig getSession();

    Harvester getHarvester();

    ActivityResultProvider getHarvestScheduler();

    void shutdown2();
}
