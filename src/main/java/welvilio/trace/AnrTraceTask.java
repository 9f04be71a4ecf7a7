/*
 * Parses the thread-dump file at the given path when run and stores the formatted threads in the
 * static result. It then sets finished, even when parsing returns null and result keeps its old
 * value.
 */
package welvilio.trace;

import welvilio.log.LoggerHolder;

import java.util.Map;

public final class AnrTraceTask implements Runnable {
	public static volatile boolean finished = false;
	public static volatile String result = "";
	private volatile String filePath;

	static {
		LoggerHolder.getLogger();
	}

	public AnrTraceTask(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void run() {
		long offsetTime = System.currentTimeMillis();
		Map<String, String> threads = TraceParser.parseThreadDump(filePath,
				offsetTime);
		if (threads != null) {
			result = TraceParser.formatThreads(threads);
		}

		finished = true;
	}
}
