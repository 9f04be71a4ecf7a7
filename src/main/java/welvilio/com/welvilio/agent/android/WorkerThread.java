/*
 * Looper thread that owns the state the worker handler acts on: the harvester and uploader taken
 * from the agent in run, the config retry thread, the network check scheduler and the time of the
 * last background upload. run must prepare the looper before the handler is built. quit stops the
 * looper first and then the network check and the retry.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Handler;
import android.os.Looper;

import welvilio.com.welvilio.agent.android.harvest.DataUploader;
import welvilio.com.welvilio.agent.android.harvest.Harvester;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class WorkerThread extends Thread {
   /**
    * Non-null while a retry is running; isRetrying reads it and stopRetry clears it.
    */
   Thread retryThread;
   ScheduledExecutorService networkChecker;
   boolean networkChecking;
   static Logger log = LoggerHolder.getLogger();
   Harvester dataManager;
   DataUploader uploadManager;
   private Handler handler;
   private Looper looper;
   /**
    * Uptime of the last background upload message; it stays zero until one arrives.
    */
   long lastUploadTime = 0L;
   /**
    * Static and set through setConfigCallback, so every worker shares it.
    */
   static AgentImpl callback;
   /**
    * Static, so stopRetry calls from any worker run one at a time.
    */
   private static Lock lock = new ReentrantLock();
   AgentController agent;
   Runnable networkCheckTask = new NetworkCheckTask(this);
   Runnable retryTask;

   public WorkerThread(AgentController agent) {
      this.retryTask = new RetryTask(this);
      this.agent = agent;
   }

   public static void setConfigCallback(AgentImpl agentCallback) {
      callback = agentCallback;
   }

   private Handler createHandler() {
      // The looper is only set in run, so the handler must not be built before run has prepared
      // it.
      this.handler = new WorkerHandler(this, this.looper);
      return this.handler;
   }

   public final Handler getHandler() {
      if(this.handler == null) {
         this.handler = this.createHandler();
      }

      return this.handler;
   }

   public final boolean getNetworkChecking() {
      return this.networkChecking;
   }

   public final boolean isRetrying() {
      return this.retryThread != null;
   }

   public final void quit() {
      // Does nothing if run has not yet prepared the looper.
      if(this.looper != null) {
         this.looper.quit();
         if(this.networkChecking && this.networkChecker != null) {
            this.stopNetworkCheck();
         }

         this.stopRetry();
      }

   }

   final void stopNetworkCheck() {
      if(this.networkChecker != null) {
         try {
            this.networkChecker.shutdown();
            this.networkChecker = null;
            this.networkChecking = false;
            log.info("Stop timing for checking no network access.");
         } catch (SecurityException e) {
            // If shutdown is refused with a SecurityException, the flag stays true and the
            // scheduler reference is kept.
            this.networkChecking = true;
            log.error("BRAgent", e);
         }
      } else {
        this.networkChecking = false;
      }

   }

   final void stopRetry() {
      lock.lock();

      try {
         if(this.retryThread != null) {
            this.retryThread.interrupt();
            this.retryThread = null;
            log.info("Stop timing for retrying config.");
            AgentConfig.logSink.trace("Stop timing for retrying config.");
         }
      } finally {
         lock.unlock();
      }

   }

   public final void run() {
      log.info("Worker running ...");
      Looper.prepare();
      this.looper = Looper.myLooper();
      this.dataManager = this.agent.getHarvester();
      this.createHandler();
      this.uploadManager = this.dataManager.getDataHarvester();
      Looper.loop();
   }
}
