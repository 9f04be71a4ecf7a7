/*
 * Opens the private SharedPreferences named welvilio_agent through AgentImpl's context. Each call
 * asks the context again instead of keeping a reference.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;

import welvilio.com.welvilio.agent.android.AgentImpl;

/**
 * The agent's own preferences file ("welvilio_agent"), opened with the context the agent was
 * started with.
 */
final class AgentPreferences {

    static SharedPreferences getPreferences() {
        return AgentImpl.getContext().getSharedPreferences("welvilio_agent", Context.MODE_PRIVATE);
    }
}
