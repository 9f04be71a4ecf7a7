/*
 * Watches for files closed after writing and turns the first ANR trace file into an ANR report.
 * onEvent stops the shared observer, then runs trace reading and info collection on CrashMonitor's
 * executor while capturing the main thread stack on the calling thread. It spins until three
 * static completion flags are set and builds an ANRLog from the static results. It then passes the
 * log to CrashExceptionHandler.reportAnr unless a collected field holds the failure marker.
 */
package welvilio.crash;

import android.os.FileObserver;

import welvilio.trace.AnrInfoCollector;
import welvilio.trace.AnrTraceTask;
import welvilio.trace.MainStackHolder;

import com.welvilio.sdk.proto.PBSDKData.ANRLog;

final class AnrObserver extends FileObserver{

	private CrashMonitor owner;
	
	AnrObserver(CrashMonitor owner, String path, int mask) {
		// Only close-after-write events are delivered, whatever mask is passed in.
		super(path, FileObserver.CLOSE_WRITE);
		this.owner = owner;
	}
	
	@Override
	public void onEvent(int event, String path) {
		if (path != null) {
			// The event path is a bare file name, so it is joined to the fixed ANR directory.
			String tmpPath = "/data/anr/" + path;
			// Recorded before the name check, so non-trace files also update anrPath.
			owner.anrPath = tmpPath;
			if (!tmpPath.contains("trace")) {
				return;
			}
			CrashMonitor.LOG.info("A ANR has been detected");
			// Stopping here ends further events, so later trace writes are not processed again.
			CrashMonitor.anrObserver.stopWatching();
			
			CrashMonitor.executor.execute(new AnrTraceTask(tmpPath));
			CrashMonitor.executor.execute(new AnrInfoCollector());
			MainStackHolder.captureMainStack();
			// Wait until the trace, the info and the main stack are collected
			while(!AnrTraceTask.finished || !AnrInfoCollector.processed || !MainStackHolder.captured) {
				
			}
			// Runs only after the wait, since parsing reads the captured main stack.
			AnrInfoCollector.parseProcessLine(MainStackHolder.stackTrace);
			AnrInfoCollector.parseAnrSource(AnrInfoCollector.getPackageLine());
			ANRLog.Builder builder = ANRLog.newBuilder();
			builder.setAnrMessage(AnrInfoCollector.getLongMessage());
			builder.setAnrThread(MainStackHolder.stackTrace);
			builder.setAnrType(AnrInfoCollector.getShortMessage());
			builder.setCausedBy(AnrInfoCollector.getPackageLine());
			builder.setAnrPart(AnrInfoCollector.getAnrPart());
			builder.setAnrTrace(AnrTraceTask.result);
			
			// A single field equal to the failure marker drops the whole report.
			if ("collect Info failed".equals(builder.getAnrType()) || 
					"collect Info failed".equals(builder.getAnrMessage()) ||
						"collect Info failed".equals(builder.getAnrPart())) {
				CrashMonitor.LOG.info("anr info collected failes");
			} else {
				CrashExceptionHandler.getInstance().reportAnr(builder);
			}
		}
	}

}
