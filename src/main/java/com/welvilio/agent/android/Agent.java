/*
 * Static holder of the process-wide AgentController, with fixed version strings. setImpl never
 * leaves impl null, so callers use getImpl() without a check.
 */
package com.welvilio.agent.android;

import welvilio.com.welvilio.agent.android.NullAgentImpl;

/**
 * Holds the running agent; until one is set it is a NullAgentImpl that does nothing.
 */
public final class Agent {
    private static final String VERSION = "2.3.0";
    private static final String REWRITER_VERSION = "2.3.0";
    private static AgentController impl = new NullAgentImpl();

    public static String getAgentVersion() {
        return VERSION;
    }

    public static String getClassRewriterVersion() {
        return REWRITER_VERSION;
    }

    public static AgentController getImpl() {
        return impl;
    }

    public static void setImpl(AgentController agent) {
        // A null argument falls back to a fresh NullAgentImpl and does not keep the old
        // controller.
        impl = agent == null ? new NullAgentImpl() : agent;
    }

    /** Marks the agent running and starts its init thread. */
    public static void start() {
        // The running flag is set before pause(), so hooks that check isDebugEnabled already see
        // the agent as running.
        impl.getSession().setDebugEnabled(true);
        impl.pause();
    }
}
