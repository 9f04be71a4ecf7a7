/*
 * All page state is static and guarded by lock, so the main-thread hooks and the readers on the
 * agent's threads see consistent values. The foreground and state monitors and the worker messages
 * are called after the lock is released. activityId grows by one on each create, and on each
 * resume of an activity other than the current one. The instance side runs for the agent:
 * welvilioOnResume and welvilioOnPause turn the worker's messages into ActivityCollector records,
 * and getActivityInfoPB takes a snapshot of the current page for an upload.
 */
package com.welvilio.agent.android.harvest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;
import com.welvilio.sdk.proto.PBSDKData;

import welvilio.com.welvilio.agent.android.MethodTracer;
import welvilio.com.welvilio.agent.android.harvest.ActivityCollector;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.com.welvilio.agent.android.harvest.MethodRecord;
import welvilio.foreground.ApplicationStateMonitor;
import welvilio.foreground.ForegroundMonitor;

import java.util.ArrayList;

/**
 * Page timing. Every instrumented activity calls the static hooks from its lifecycle methods; the
 * times are uptime milliseconds. The pages shown are kept as "startUs@name" entries, the start
 * in microseconds since the agent's launch. While the agent runs, the hooks also tell it of
 * each page shown and left (resume and pause go to its worker as messages 0 and 1), and with
 * interaction reports on its method tracer times each onCreate, onStart and onResume as
 * "<class>/<method>".
 */
public class ActivityInfo {
    private static final Object lock = new Object();
    /**
     * One entry is added per new page until resetActivities; nothing here trims the list.
     */
    private static final ArrayList<String> activities = new ArrayList<String>();
    private static boolean codeInserted;
    /**
     * viewEnd is false from a page's create or resume until its onResume ends.
     */
    private static boolean viewEnd;
    private static long ptStamp;
    private static String activityName = "";
    private static int activityId;

    private static long createStart;
    private static long createEnd;
    private static long startStart;
    private static long startEnd;
    private static long resumeStart;
    private static long resumeEnd;
    private static long pauseTime;
    private static long stopTime;

    /** onCreate begins: a new page. */
    public static void startTraceActivity(String className) {
        synchronized (lock) {
            long now = mark();
            activityId++;
            activityName = className;
            viewEnd = false;
            createStart = now;
            // Every later phase is zeroed, so no value from the previous page reaches
            // getActivityInfoPB; 0 means the phase has not been reached.
            createEnd = startStart = startEnd = resumeStart = resumeEnd = pauseTime = stopTime = 0;
            // With a launch uptime of 10000 and now at 12500, the entry is "2500000@" followed by
            // the class name.
            activities.add(toUs(now) + "@" + className);
            traceStart(className, MethodRecord.onCreateName);
        }
    }

    /** onCreate ends. */
    public static void endTraceActivity(String className) {
        synchronized (lock) {
            createEnd = mark();
            MethodTracer.getInstance().endRecord(className, MethodRecord.onCreateName, createEnd);
        }
    }

    /** onStart begins. */
    public static void onStartTrace(String simpleName) {
        synchronized (lock) {
            startStart = mark();
            traceStart(simpleName, MethodRecord.onStartName);
        }
        if (isAgentRunning()) {
            ApplicationStateMonitor.getInstance().onActivityStarted();
        }
    }

    /** onStart ends. */
    public static void endStartTrace(String simpleName) {
        synchronized (lock) {
            startEnd = mark();
            MethodTracer.getInstance().endRecord(simpleName, MethodRecord.onStartName, startEnd);
        }
    }

    /** onResume begins; a page resumed without a create (back to it) becomes the current one. */
    public static void resumeActivity(String className, String activity) {
        synchronized (lock) {
            long now = mark();
            // A resume right after create, or of the page already current, keeps the id. Only a
            // different name counts as a new page: create A (id 1), create B (id 2), return to A,
            // and the resume makes id 3 with a new entry.
            if (!activity.equals(activityName)) {
                activityId++;
                activityName = activity;
                // This page was not created just now, so its create and start times are cleared
                // and getActivityInfoPB starts it at resumeStart.
                createStart = createEnd = startStart = startEnd = 0;
                activities.add(toUs(now) + "@" + activity);
            }
            viewEnd = false;
            resumeStart = now;
            resumeEnd = pauseTime = stopTime = 0;
            traceStart(activity, MethodRecord.onResumeName);
        }
        if (isAgentRunning()) {
            ForegroundMonitor.getInstance().enterForeground(activity);
            // Message 0 carries "name" and "time" in uptime ms; the worker's side converts the
            // time with toUs.
            sendToAgent(0, activity, resumeStart);
        }
    }

    /** onResume ends: the page is shown. */
    public static void endResumeTrace(String className) {
        synchronized (lock) {
            resumeEnd = mark();
            MethodTracer.getInstance().endRecord(className, MethodRecord.onResumeName, resumeEnd);
            // ptStamp is set only here, so it keeps the last page shown until another onResume
            // ends.
            ptStamp = resumeEnd;
            viewEnd = true;
        }
    }

    public static void pauseActivity(String className) {
        synchronized (lock) {
            // Only the time is noted; the page stays current until a create, or a resume of
            // another name.
            pauseTime = mark();
        }
        if (isAgentRunning()) {
            ForegroundMonitor.getInstance().leaveForeground(className);
            sendToAgent(1, className, pauseTime);
        }
    }

    public static void finishActivity(String className) {
        synchronized (lock) {
            // Only marks that a hook ran; no time is stored.
            mark();
        }
    }

    public static void stopActivity() {
        synchronized (lock) {
            stopTime = mark();
        }
        if (isAgentRunning()) {
            ApplicationStateMonitor.getInstance().onActivityStopped();
        }
    }

    private static long mark() {
        // Every hook goes through mark, which is what makes isCodeInserted true.
        codeInserted = true;
        return SystemClock.uptimeMillis();
    }

    /** Microseconds since the agent's launch. */
    private static long toUs(long uptimeMillis) {
        // 2.5 s after launch gives 2500000; an uptime earlier than the launch gives a negative
        // value.
        return (uptimeMillis - AgentConfig.getInstance().getLaunchUptime()) * 1000;
    }

    private static boolean isAgentRunning() {
        // The handler check keeps sendToAgent from being reached when there is no worker handler
        // to post to.
        return AgentConfig.getInstance().isDebugEnabled() && Agent.getImpl().getWorkerHandler() != null;
    }

    /** A lifecycle call is a top-level record on the main thread: a CPU sample is taken at its start. */
    private static void traceStart(String className, String methodName) {
        if (isAgentRunning() && AgentConfig.getInstance().isInteractReportEnabled()) {
            Thread thread = Thread.currentThread();
            MethodTracer.getInstance().startRecord(new MethodRecord(className, methodName, thread.getName(), (int) thread.getId(), 0, 0));
        }
    }

    private static void sendToAgent(int what, String name, long time) {
        Handler handler = Agent.getImpl().getWorkerHandler();
        // obtainMessage takes a Message from the handler's pool with what 0 for resume or 1 for
        // pause; each message gets its own Bundle.
        Message message = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putLong("time", time);
        message.setData(data);
        handler.sendMessage(message);
    }

    /** A copy of the pages shown, oldest first. */
    public static ArrayList getActivities() {
        synchronized (lock) {
            // A copy is returned so callers can iterate it without the lock while hooks keep
            // adding.
            return new ArrayList<String>(activities);
        }
    }

    public static int getActivityId() {
        return activityId;
    }

    public static String getActivityName() {
        return activityName;
    }

    /** When the current page was last shown (uptime ms). */
    public static long getPTstamp() {
        return ptStamp;
    }

    public static boolean isViewEnd() {
        return viewEnd;
    }

    /** True once an instrumented activity has called a hook. */
    public static boolean isCodeInserted() {
        return codeInserted;
    }

    public static void resetActivities() {
        synchronized (lock) {
            activities.clear();
        }
    }

    private final AgentController controller;

    public ActivityInfo(AgentController controller) {
        this.controller = controller;
    }

    /** The agent's worker saw a page shown: its record opens in the ActivityCollector. */
    public void welvilioOnResume(String name, long time) {
        // The uptime ms from the message becomes launch-relative µs, and the page id is passed as
        // a string.
        ActivityCollector.getInstance().startActivity(toUs(time), String.valueOf(activityId), name);
    }

    /** The agent's worker saw a page left: its record closes. */
    public void welvilioOnPause(String name, long time) {
        ActivityCollector.getInstance().endActivity(toUs(time), name);
    }

    /**
     * The current page's timing: its start, the time its create, start and resume took, and its
     * end (now when the upload closes it, else when it stopped, else when it was shown).
     */
    public PBSDKData.ActivityInfo.Builder getActivityInfoPB(boolean isClosed) {
        synchronized (lock) {
            PBSDKData.ActivityInfo.Builder builder = PBSDKData.ActivityInfo.newBuilder();
            builder.setActivityName(activityName);
            builder.setActivityId(activityId);
            // A created page starts at its create; a page that was only resumed starts at its
            // resume.
            long start = createStart != 0 ? createStart : resumeStart;
            // If the page is neither closed nor stopped and its resume has not ended, end is 0,
            // and the max below keeps the end time from falling before the start.
            long end = isClosed ? SystemClock.uptimeMillis() : (stopTime != 0 ? stopTime : resumeEnd);
            builder.setStartTimeUs(toUs(start));
            builder.setEndTimeUs(toUs(Math.max(start, end)));
            // Durations are ms times 1000 for µs, and the max clamps an unfinished phase. A create
            // from 5000 to 5120 gives 120000, while createEnd 0 with createStart 5000 gives -5000,
            // clamped to 0.
            builder.setCreateTimeUs((int) (Math.max(0, createEnd - createStart) * 1000));
            builder.setStartTraceTimeUs((int) (Math.max(0, startEnd - startStart) * 1000));
            builder.setResumeTimeUs((int) (Math.max(0, resumeEnd - resumeStart) * 1000));
            builder.setDevState(DeviceStateManager.getInstance().buildDeviceStateInfo());
            return builder;
        }
    }
}
