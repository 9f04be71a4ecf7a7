/*
 * Records start and end times of traced methods on one shared tracer that is also a looper thread.
 * startRecord files a record as pending under a class-and-method key. For a depth-zero record it
 * also posts a message carrying the start time to the handler that run creates, and handling that
 * message appends a CPU and memory sample to the static pendingHarvests list. endRecord moves a
 * matching pending record into finishedMethods, and drainFinished and takePendingHarvests hand
 * their contents to callers and empty them. run must have started before a depth-zero startRecord,
 * because the handler is null until then.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.MethodRecord;
import welvilio.log.LoggerHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MethodTracer extends Thread {
   private Handler handler = null;
   /**
    * Created lazily by getInstance, with no locking around the null check.
    */
   private static MethodTracer instance;
   /**
    * Keyed by class name, an underscore and method name, and kept in insertion order.
    */
   private LinkedHashMap pendingMethods = new LinkedHashMap();
   private LinkedHashMap finishedMethods = new LinkedHashMap();

   static {
      LoggerHolder.getLogger();
   }

   static ArrayList pendingHarvests = new ArrayList();
   /**
    * The last record passed to startRecord, of any depth, kept only to compare start times.
    */
   private static MethodRecord lastRecord = null;

   private MethodTracer() {
   }

   public static MethodTracer getInstance() {
      if(instance == null) {
         instance = new MethodTracer();
      }

      return instance;
   }

   /**
    * Copies and then clears the list, so each sample is returned once.
    */
   public static ArrayList takePendingHarvests() {
      ArrayList harvests = new ArrayList();
      harvests.addAll(pendingHarvests);
      pendingHarvests.clear();
      return harvests;
   }

   public final Handler getHandler() {
      return this.handler;
   }

   public final void startRecord(MethodRecord bRMethodRecord) {
      long startTime = 0L;
      if(!this.pendingMethods.containsKey(bRMethodRecord.getClassName())) {
         this.pendingMethods.put(bRMethodRecord.getClassName() + "_" + bRMethodRecord.getMethodName(), bRMethodRecord);
         if(bRMethodRecord.getDepth() == 0) {
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            startTime = SystemClock.uptimeMillis();
            // keep start times of consecutive top-level records distinct
            if(lastRecord != null && startTime == lastRecord.getStartTime()) {
               ++startTime;
            }

            bundle.putLong("time", startTime);
            message.setData(bundle);
            this.handler.sendMessage(message);
         } else {
            // Nested records get a start time but post no sample message.
            startTime = SystemClock.uptimeMillis();
         }
      }

      // When the containsKey check fails, startTime is still 0 and 0 is stored.
      bRMethodRecord.setStartTime(startTime);
      lastRecord = bRMethodRecord;
   }

   public final void endRecord(String className, String methodName, long endTime) {
      MethodRecord record;
      if((record = (MethodRecord)this.pendingMethods.get(className + "_" + methodName)) != null) {
         record.setEndTime(endTime);
         this.finishedMethods.put(className + "_" + methodName, record);
         this.pendingMethods.remove(className + "_" + methodName);
      }

   }

   public final LinkedHashMap drainFinished() {
      // The clone is shallow, so the returned map shares the MethodRecord objects while the field
      // is emptied for the next batch.
      LinkedHashMap finished = (LinkedHashMap)this.finishedMethods.clone();
      this.finishedMethods.clear();
      return finished;
   }

   public final void run() {
      // The handler is built after prepare so that it binds to this thread's looper; loop then
      // blocks until the looper quits.
      Looper.prepare();
      this.handler = new MethodTracerHandler(this);
      Looper.loop();
   }

   public final void reset() {
      // Interrupts the thread and then empties both maps, so records still pending at that point
      // are dropped without an end time.
      this.interrupt();
      if(this.pendingMethods.size() > 0) {
         this.pendingMethods.clear();
      }

      if(this.finishedMethods.size() > 0) {
         this.finishedMethods.clear();
      }

   }
}
