/*
 * Periodic check that empties the upload manager's pending requests when the network looks
 * unreachable. It uses a native TCP ping when the config enables it and the device connectivity
 * state otherwise.
 */
package welvilio.com.welvilio.agent.android;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.util.NativeTcpPing;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;

final class NetworkCheckTask implements Runnable {
   private WorkerThread worker;

    NetworkCheckTask(WorkerThread worker) {
      this.worker = worker;
   }

    public final void run() {
      boolean disconnected = false;
      if(AgentConfig.getInstance().isTcpPingEnabled()) {
         disconnected = !NativeTcpPing.getInstance().isNetAvailable();
      } else {
         disconnected = !DeviceStateManager.getInstance().isNetworkConnected();
      }

      // Nothing is cleared while the network is reachable; the worker handler schedules this task
      // every ten minutes.
      if(disconnected == true) {
         this.worker.uploadManager.clearPendingRequests();
         WorkerThread.log.info("Can not access network, executor clears datas from send list!");
      }

   }
}
