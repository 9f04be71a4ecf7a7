/*
 * Handles messages on the tracer's looper thread. Code 1 passes a method exit to MethodTracker.
 * Code 2 takes a CPU and memory sample stamped with the posted start time and appends it to
 * MethodTracer.pendingHarvests.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import welvilio.com.welvilio.agent.android.harvest.CpuMemorySampler;
import welvilio.com.welvilio.agent.android.harvest.MethodTracker;

import java.util.ArrayList;

final class MethodTracerHandler extends Handler {

    MethodTracerHandler(MethodTracer bRMethodTracer) {
    }

     public final void handleMessage(Message message) {
        Bundle data = null;
        switch(message.what) {
        case 1:
            data = message.getData();
            MethodTracker.recordExit(data.getString("methodName"), data.getInt("threadId"), data.getLong("time"));
            break;
        case 2:
            data = message.getData();
            ArrayList harvests = MethodTracer.pendingHarvests;
            CpuMemorySampler.getInstance();
            // The time is read back as a boxed Long, matching the putLong in startRecord; a
            // missing key would fail when it is unboxed.
            harvests.add(CpuMemorySampler.createSample(((Long)data.get("time")).longValue()));
            break;
        default:
        }
    }
}
