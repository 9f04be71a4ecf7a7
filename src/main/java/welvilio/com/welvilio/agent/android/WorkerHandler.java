/*
 * Dispatches the worker looper's messages. A first launch stamps install and launch times and
 * requests config, and a common start either restores earlier responses or requests config. Other
 * codes start and stop the config retry thread and the network check scheduler, trigger timer and
 * background uploads, and stop the agent. All state lives on the shared WorkerThread, such as
 * lastUploadTime, retryThread and networkChecker, and each case reads or writes it on that
 * thread's looper.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import welvilio.netcore.NetResultManager;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

final class WorkerHandler extends Handler {
   private WorkerThread worker;

    WorkerHandler(WorkerThread bRConfigurationWorker, Looper looper) {
      super(looper);
      this.worker = bRConfigurationWorker;
   }

    public final void handleMessage(Message message) {

      switch(message.what) {
      case 1:
         WorkerThread.log.info("CONFIG_MSG_FIRST_LAUNCH");
         // Each stamp is written only while the stored preference string is empty, so later
         // launches just log the value already stored.
         if(PrefsHelper.getString("firstInstall").equals("")) {
            String installTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
            PrefsHelper.putString("firstInstall", installTime);
         }

         WorkerThread.log.info("BRSDK firstly installed at " + PrefsHelper.getString("firstInstall"));
         if(PrefsHelper.getString("firstLaunch").equals("")) {
            String launchTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
            PrefsHelper.putString("firstLaunch", launchTime);
         }

         WorkerThread.log.info("BRSDK firstly launched at " + PrefsHelper.getString("firstLaunch"));

         // The config request is sent on every first-launch message, whether or not the stamps
         // already existed.
         this.worker.dataManager.sendConfigRequest();
         return;
      case 2:
         // within 5 s of a background upload only the response states are restored
         if(SystemClock.uptimeMillis() - this.worker.lastUploadTime <= 5000L) {
            // Example: a background upload at uptime 100000 followed by this message at 104000 is
            // 4000 ms apart, so only the responses are reprocessed; at 106000 the full path below
            // runs.
            WorkerThread.log.info("Less than 5000ms, recover response state");
            this.worker.dataManager.getResponseHandler().reprocessConfigResponse();
            this.worker.dataManager.getUploadResponse().reprocessResponse();
            AgentConfig.logSink.trace("Less than 5000ms, recover response state");
         } else {
            WorkerThread.log.info("CONFIG_MSG_COMMON");
            AgentConfig.logSink.trace("CONFIG_MSG_COMMON");
            // Launch uptime and elapsed time are reset together, because the upload builder uses
            // their difference to detect device sleep.
            AgentConfig.getInstance().setLaunchUptime(SystemClock.uptimeMillis());
            AgentConfig.getInstance().setLaunchElapsedTime(SystemClock.elapsedRealtime());

            // When shouldRequestConfig returns false, the agent is shut down through the static
            // callback, which setConfigCallback must have set before this message arrives.
            if(LoggingProxy.shouldRequestConfig(TrafficState.getContext())) {
               this.worker.dataManager.sendConfigRequest();
            } else {
               WorkerThread.log.info("Welvilio not need sendConfig,stop");
               AgentConfig.logSink.notice("Welvilio not need sendConfig,stop");
               WorkerThread.callback.shutdown2();
               return;
            }
            return;
         }
        break;
      case 3:
         WorkerThread.log.info("CONFIG_MSG_START_RETRY");
         // A non-null retryThread marks a retry as running, so a repeated start message does not
         // launch a second thread; stopRetry clears it.
         if(this.worker.retryThread == null) {
            this.worker.retryThread = new Thread(this.worker.retryTask);
            this.worker.retryThread.start();
            WorkerThread.log.info("Start timing for retrying config.");
            AgentConfig.logSink.trace("Start timing for retrying config.");
         }
        break;
      case 4:
         WorkerThread.log.info("CONFIG_MSG_STOP_RETRY");
         this.worker.stopRetry();
         return;
      case 5:
         WorkerThread.log.info("UPLOAD_MSG_TIMER");
         // Without a ready trace the saved data is discarded rather than kept for the next
         // trigger.
         if (!this.worker.dataManager.isTraceReady()) {
           WorkerThread.log.warn("Timer, clear saved datas and return");
           this.worker.uploadManager.clearSavedData();
         } else {
           WorkerThread.log.info("****************************************timer uploading****************************************");
           this.worker.uploadManager.uploadByTrigger(3);
         }
         return;
      case 6:
         WorkerThread.log.info("UPLOAD_MSG_BACKGROUND");
         // lastUploadTime is set before the trace check, so even a discarded background upload
         // opens the 5000 ms window of the common-start case.
         this.worker.lastUploadTime = SystemClock.uptimeMillis();

         if(!this.worker.dataManager.isTraceReady()) {
           WorkerThread.log.warn("Background, clear saved datas and return");
           this.worker.uploadManager.clearSavedData();
         } else {
           WorkerThread.log.info("********************************************background, uploading data********************************************");
           // When backup is enabled, network results are saved under the current config tag before
           // the upload.
           if(AgentConfig.backupEnabled) {
             NetResultManager.saveBackup(AgentConfig.getInstance().getConfigTag());
           }

           this.worker.uploadManager.uploadByTrigger(2);
           this.worker.agent.start2();
         }
         return;
      case 8:
         WorkerThread.log.info("NETWORK_MSG_START_CHECK");
         // The networkChecking flag stops a second scheduler from being created; the first check
         // runs ten minutes after start and then every ten minutes.
         if(!this.worker.networkChecking) {
            this.worker.networkChecker = Executors.newScheduledThreadPool(1);
            this.worker.networkChecker.scheduleAtFixedRate(this.worker.networkCheckTask, 10L, 10L, TimeUnit.MINUTES);
            this.worker.networkChecking = true;
            WorkerThread.log.info("Start timing for checking no network access.");
         }
        break;
      case 9:
         WorkerThread.log.info("NETWORK_MSG_STOP_CHECK");
         this.worker.stopNetworkCheck();
         return;
      case 10:
         WorkerThread.log.info("STOP_SDK");
         // Acts only on a started agent; a start thread that is still alive is interrupted and its
         // static reference cleared before shutdown.
         if(WorkerThread.callback.isStarted()) {
            if(Welvilio.startThread != null && Welvilio.startThread.isAlive()) {
              Welvilio.startThread.interrupt();
              Welvilio.startThread = null;
            }

            if(WorkerThread.callback != null) {
              WorkerThread.callback.shutdown2();
            }
         }
      }

   }
}
