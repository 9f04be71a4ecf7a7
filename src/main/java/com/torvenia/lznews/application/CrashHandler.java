/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * handler it replaced. On a crash it first writes a log to files/crash, named by the time to the
 * second, with the device maker, model, Android release, thread name and stack trace. It then
 * passes the exception to the kept handler so the usual crash handling still runs. init must run
 * with a context before any crash, because save reads that context.
 */
package com.torvenia.lznews.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's handler of uncaught exceptions: writes the stack trace with the device and time to a
 * file in the app's files folder (crash/), then hands the exception on to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Read before the replacement so the previous handler is kept for uncaughtException to
		// chain to.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		save(thread, ex);
		// When no handler existed before, the exception stops here once the log is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void save(Thread thread, Throwable ex) {
		// The file name is only as fine as the second, so two crashes in the same second write to
		// one name and FileWriter replaces the first.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			writer.println(time + " " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			// Failures to write are only logged, so the kept handler is still called.
			Log.e(TAG, "cannot save the crash", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
