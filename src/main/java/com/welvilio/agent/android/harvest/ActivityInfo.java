package com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Page timing. Every instrumented activity calls the static hooks from its lifecycle methods; the
 * times are uptime milliseconds. The pages shown are kept as "startUs@name" entries, the start
 * in microseconds since the first hook.
 */
public class ActivityInfo {
    private static final Object lock = new Object();
    private static final ArrayList<String> activities = new ArrayList<String>();
    private static long launchUptime = -1;
    private static boolean codeInserted;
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
            createEnd = startStart = startEnd = resumeStart = resumeEnd = pauseTime = stopTime = 0;
            activities.add((now - launchUptime) * 1000 + "@" + className);
        }
    }

    /** onCreate ends. */
    public static void endTraceActivity(String className) {
        synchronized (lock) {
            createEnd = mark();
        }
    }

    /** onStart begins. */
    public static void onStartTrace(String simpleName) {
        synchronized (lock) {
            startStart = mark();
        }
    }

    /** onStart ends. */
    public static void endStartTrace(String simpleName) {
        synchronized (lock) {
            startEnd = mark();
        }
    }

    /** onResume begins; a page resumed without a create (back to it) becomes the current one. */
    public static void resumeActivity(String className, String activity) {
        synchronized (lock) {
            long now = mark();
            if (!activity.equals(activityName)) {
                activityId++;
                activityName = activity;
                createStart = createEnd = startStart = startEnd = 0;
                activities.add((now - launchUptime) * 1000 + "@" + activity);
            }
            viewEnd = false;
            resumeStart = now;
            resumeEnd = pauseTime = stopTime = 0;
        }
    }

    /** onResume ends: the page is shown. */
    public static void endResumeTrace(String className) {
        synchronized (lock) {
            resumeEnd = mark();
            ptStamp = resumeEnd;
            viewEnd = true;
        }
    }

    public static void pauseActivity(String className) {
        synchronized (lock) {
            pauseTime = mark();
        }
    }

    public static void finishActivity(String className) {
        synchronized (lock) {
            mark();
        }
    }

    public static void stopActivity() {
        synchronized (lock) {
            stopTime = mark();
        }
    }

    private static long mark() {
        long now = SystemClock.uptimeMillis();
        if (launchUptime < 0) {
            launchUptime = now;
        }
        codeInserted = true;
        return now;
    }

    /** A copy of the pages shown, oldest first. */
    public static ArrayList getActivities() {
        synchronized (lock) {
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
}
