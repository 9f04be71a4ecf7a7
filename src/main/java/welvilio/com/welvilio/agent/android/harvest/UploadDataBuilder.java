/*
 * Assembles one upload payload under a static lock. It gathers pending crash and webview crash
 * data, monitor time, device info, activity results, optional interaction, session and action
 * data, network results and webview results. The flush flag is passed to the activity and action
 * result builders. The webview crash and webview result collections are cleared here once their
 * data is added. An exception in any step is logged, and the builder as filled so far is returned.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentController;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import welvilio.com.welvilio.agent.android.harvest.crash.CrashDetail;
import welvilio.com.welvilio.agent.android.webview.WebviewResultCollector;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.netcore.NetResultManager;
import welvilio.traffic.TrafficState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class UploadDataBuilder {
   private static final Logger log = LoggerHolder.getLogger();
   /**
    * Fetched when the instance is created; the constructor also reads the harvester, device info
    * source and session flag from it, so it must be available then.
    */
   private AgentController agent = Agent.getImpl();
   private Harvester dataManager;
   /**
    * Static, so each new builder replaces the device info source for every instance.
    */
   private static DeviceInfoCollector devInfoProvider;
   private static Lock lock = new ReentrantLock();
   private boolean sessionsEnabled;

   public UploadDataBuilder() {
      this.dataManager = this.agent.getHarvester();
      devInfoProvider = this.dataManager.getDeviceInfoSource();
      this.sessionsEnabled = this.agent.getSession().isActionReportEnabled();
   }

   public final PBSDKTransfer.UploadData.Builder buildUploadData(boolean flush, boolean retry) {
      lock.lock();
      if(com.welvilio.agent.android.AgentConfig.initialized) {
         log.info("****************************************************************************");
         log.info("************************** print UploadData infos **************************");
         log.info("****************************************************************************");
      }

      PBSDKTransfer.UploadData.Builder builder = PBSDKTransfer.UploadData.newBuilder();

      // When agent is null it is fetched again, and the returned builder stays empty.
      if(this.agent == null) {
         this.agent = Agent.getImpl();
      } else {
         try {
            PBSDKData.CrashLog.Builder crashLog = CrashDetail.takePending();
            if(crashLog != null) {
               builder.setCrashInfos(crashLog);
            }

            PBSDKData.WebviewCrash.Builder webviewCrash = TrafficState.webviewCrashBuilder;
            if(webviewCrash != null) {
               builder.addWebviewCrash(webviewCrash);
               // Cleared after it is added, so the same webview crash is sent once.
               TrafficState.webviewCrashBuilder = null;
            }

            builder.setStatmainid("");
            // monitor time
            long monitorTime = SystemClock.uptimeMillis() - this.dataManager.getTimer().getStartTime();
            long sinceLaunch = SystemClock.uptimeMillis() - com.welvilio.agent.android.AgentConfig.getInstance().getLaunchUptime();
            // Uptime stops while the device sleeps but elapsed realtime keeps counting, so this
            // gap measures sleep since launch. Example: 300000 ms elapsed against 240000 ms of
            // uptime gives a 60000 ms gap; that is over 10000, so 59000 is added to the monitor
            // time. Gaps of 10000 or less are ignored.
            long sleepGap = SystemClock.elapsedRealtime() - com.welvilio.agent.android.AgentConfig.getInstance().getLaunchElapsedTime() - sinceLaunch;
            if(sleepGap > 10000L) {
               monitorTime += sleepGap - 1000L;
            }

            builder.setMonitorTime(monitorTime);
            if(com.welvilio.agent.android.AgentConfig.initialized) {
               log.info("statmainid { " + builder.getStatmainid() + " }");
               log.info("monitorTime { " + builder.getMonitorTime() + " }");
            }

            builder.setDevInfo(devInfoProvider.buildDeviceInfo());
            // The interaction result is built from this activity results builder, so the activity
            // results must be set first.
            builder.setActivityResults(this.agent.getHarvestScheduler().buildActivityResult(flush));
            if(com.welvilio.agent.android.AgentConfig.getInstance().isInteractReportEnabled()) {
               InteractResultCollector.getInstance().setListener(this.dataManager);
               builder.setInteract(InteractResultCollector.getInstance().buildInteractResult(builder.getActivityResultsBuilder().getActivityBuilder()));
            }

            // Sessions and action results are added only when the session enables action reporting
            // and the uploader has an action trace.
            if(this.sessionsEnabled && this.dataManager.getDataHarvester().isActionTrace()) {
               ArrayList sessions = (ArrayList)SessionManager.getInstance().buildSessions();
               Iterator sessionIterator = sessions.iterator();

               while(sessionIterator.hasNext()) {
                  PBSDKData.Session.Builder session = (PBSDKData.Session.Builder)sessionIterator.next();
                  builder.addSessions(session);
               }

               ArrayList actionResults = (ArrayList)ActivityCollector.getInstance().buildResults(flush);
               Iterator actionIterator = actionResults.iterator();

               while(actionIterator.hasNext()) {
                  PBSDKData.ActionActivityResult.Builder actionResult = (PBSDKData.ActionActivityResult.Builder)actionIterator.next();
                  builder.addActionActivityResult(actionResult);
               }
            }

            ArrayList results = (ArrayList)NetResultManager.getInstance().collectResults();
            Iterator iterator = results.iterator();

            while(iterator.hasNext()) {
               PBSDKData.NetResult.Builder netResult = (PBSDKData.NetResult.Builder)iterator.next();
               builder.addNetResults(netResult);
            }

            results = (ArrayList)WebviewResultCollector.getResults();
            iterator = results.iterator();

            while(iterator.hasNext()) {
               PBSDKData.WebviewResult.Builder webviewResult = (PBSDKData.WebviewResult.Builder)iterator.next();
               builder.addWebviewResult(webviewResult);
            }

            // Webview results are cleared after they are copied, so each is uploaded once; a null
            // or empty list is skipped.
            if(WebviewResultCollector.results != null && WebviewResultCollector.results.size() != 0) {
               WebviewResultCollector.results.clear();
            }
         } catch (Exception e) {
            // After any exception the partly filled builder is still returned, once the finally
            // has released the lock.
            log.error("BRSDK-UD", e);
         } finally {
            lock.unlock();
         }
      }

      return builder;
   }
}
