/*
 * Gathers details about an app-not-responding event into static volatile fields. Getters return
 * "collect Info failed" when nothing has been recorded. run polls ActivityManager for a process in
 * the not-responding state and copies its short and long messages only when that process is this
 * one. It then sets processed, which is set on every path, so callers can wait on it before
 * reading. parseAnrSource and parseProcessLine are fed text by callers and fill anrPart and
 * packageLine.
 */
package welvilio.trace;

import android.app.ActivityManager;
import android.content.Context;

import welvilio.log.LoggerHolder;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.Welvilio;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

public final class AnrInfoCollector implements Runnable {
    private static volatile String anrPart;
    private static volatile String shortMsg;
    private static volatile String longMsg;
    private static volatile String packageLine;
    /**
     * Set true at the end of every run, including when no context exists; nothing here resets it.
     */
    public static volatile boolean processed = false;

    static {
        LoggerHolder.getLogger();
    }

    // polls the processes in error state until a not-responding entry shows up or the retries run out
    private static android.app.ActivityManager.ProcessErrorStateInfo waitForAnrState(Context context,
            long timeout) {
        // The bound comes from these counters: the loop continues for i = 0 through 79, so up to
        // 81 sleeps of 500 ms, about 40.5 s, pass before null is returned.
        int interval = 500;
        int loopTime = 80;
        int i = 0;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        while (true) {
            List<ActivityManager.ProcessErrorStateInfo> errList = am.getProcessesInErrorState();
            if (errList != null) {
                for (Iterator<ActivityManager.ProcessErrorStateInfo> localIterator = errList.iterator(); localIterator.hasNext(); ) {
                    ActivityManager.ProcessErrorStateInfo localProcessErrorStateInfo2 = localIterator.next();
                    // Condition 2 is ProcessErrorStateInfo.NOT_RESPONDING; the first such entry is
                    // returned even if it is another process, and run checks the pid.
                    if ((localProcessErrorStateInfo2.condition == 2) && (localProcessErrorStateInfo2 != null)) {
                        return localProcessErrorStateInfo2;
                    }
                }
            }
            // An interrupted sleep is swallowed and ends polling with a null result.
            try {
                Thread.sleep(interval);
                if (i++ < loopTime) {
                    continue;
                }
            } catch (Exception ex) {
            }
            return null;
        }
    }

    public static String getShortMessage() {
        if (shortMsg == null || shortMsg == "")
            return "collect Info failed";
        return shortMsg;
    }

    public static void parseProcessLine(String line) {
        if (line != null) {
            BufferedReader localBufferedReader = new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(line.getBytes(Charset.forName("utf8"))),
                            Charset.forName("utf8")));

            try {
                String str = localBufferedReader.readLine();
                String packageName = Welvilio.getContext().getPackageName();

                while (str != null) {
                        // Skips the first three characters of each line before comparing with the
                        // package name; a line shorter than three characters is passed over.
                        if (str.length() >= 3 && str.substring(3).startsWith(packageName)) {
                            // Only the first matching line is kept; if none matches, packageLine
                            // keeps its earlier value.
                            packageLine = str;
                            return;

                        }
                    str = localBufferedReader.readLine();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getLongMessage() {
        if (longMsg == null || longMsg == "")
            return "collect Info failed";
        return longMsg;
    }

    public static void parseAnrSource(String anrSource) {
        if (anrSource != null) {
            // Takes the text after the last "(" up to its first dot, e.g. "at a.B.c(Foo.java:12)"
            // gives "Foo"; input without "(" is cut at its first dot.
            String[] localObject2 = anrSource.split("\\(");
            String str = localObject2[(localObject2.length - 1)].split("\\.")[0];
            anrPart = str;
        } else {
            // A null source stores the literal "mAnrPart", which getAnrPart returns as is.
            anrPart = "mAnrPart";
        }
    }

    public static String getAnrPart() {
        if (anrPart == null || anrPart == "")
            return "collect Info failed";
        return anrPart;
    }

    public static String getPackageLine() {
        // Unlike the other getters, only null triggers the fallback text.
        if (packageLine == null)
            return "collect Info failed";
        return packageLine;
    }

    public void run() {
        Context context = TrafficState.getContext();
        // Without a context, run marks itself processed at once so anything waiting on the flag is
        // not held.
        if (context == null) {
            processed = true;
            return;
        }
        try {
            ActivityManager.ProcessErrorStateInfo errorStateInfo = waitForAnrState(context, 40000);
            // Messages are kept only for this process's pid; otherwise the fields keep any earlier
            // values.
            if ((errorStateInfo != null) && (errorStateInfo.pid == android.os.Process.myPid())) {
                shortMsg = errorStateInfo.shortMsg;
                longMsg = errorStateInfo.longMsg;
            }

        } catch (Exception localException) {

        }

        // Written after the messages, so a reader that sees true also sees the messages stored by
        // this run.
        processed = true;
    }
}
