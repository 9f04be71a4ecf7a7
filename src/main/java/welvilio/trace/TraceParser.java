/*
 * Parses an Android thread-dump trace file into a map from "name tid=N" to that thread's details.
 * parseThreadDump uses readUntilMatch to find the next thread header or an end marker. For each
 * header it reads the following three lines with readThreadHeader and the stack block up to a
 * blank line with readStackBlock. It keeps only the frame lines and stores the result.
 * formatThreads turns the map back into text, and time limits measured from the caller's
 * offsetTime bound the parse.
 */
package welvilio.trace;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TraceParser {
	private static final Logger LOG = LoggerHolder.getLogger();
	/**
	 * Reads the next three lines, each followed by a newline, and returns null if the stream ends
	 * before all three are read.
	 */
	private static String readThreadHeader(BufferedReader paramBufferedReader)
			throws IOException {
		StringBuffer localStringBuffer = new StringBuffer();
		for (int i = 0;; i++) {
			if (i >= 3)
				return localStringBuffer.toString();
			String str = paramBufferedReader.readLine();
			if (str == null){
				return null;
			}
			localStringBuffer.append(str + "\n");
		}

	}

	/**
	 * Keeps only lines whose trimmed text starts with "at" and drops those two letters, so "  at
	 * a.B.c(B.java:3)" becomes " a.B.c(B.java:3)"; on IOException the input is returned unchanged.
	 */
	private static String extractAtLines(String paramString) {
		try {
			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(new ByteArrayInputStream(
							paramString.getBytes(Charset.forName("utf8"))),
							Charset.forName("utf8")));
			StringBuffer localStringBuffer = new StringBuffer();
			while (true) {
				String str = localBufferedReader.readLine();
				if (str == null)
					return localStringBuffer.toString();
				if (str.trim().startsWith("at"))
					localStringBuffer.append(str.trim().substring(2) + "\n");
			}
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return paramString;
	}

	/**
	 * Each entry becomes its key line followed by its value, in HashMap iteration order rather
	 * than file order.
	 */
	public static String formatThreads(Map<String, String> threadData) {
		Iterator<Entry<String, String>> localIterator = threadData.entrySet()
				.iterator();
		StringBuffer localStringBuffer = new StringBuffer();
		while (true) {
			if (!localIterator.hasNext())
				return localStringBuffer.toString();
			Entry<String, String> localEntry = (Entry<String, String>) localIterator
					.next();
			localStringBuffer.append((String) localEntry.getKey() + "\n"
					+ (String) localEntry.getValue() + "\n");
		}
	}

	public static Map<String, String> parseThreadDump(String filePath,
			long offsetTime) {
		Map<String, String> threadData = new HashMap();
		// Matches an end marker such as "----- end 1234 -----".
		Pattern localPattern1 = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
		Pattern localPattern2 = Pattern.compile("Cmd\\sline:\\s(\\S+)");
		// Matches a thread header such as "\"main\" prio=5 tid=1 Native", with an optional "daemon
		// " before prio.
		Pattern localPattern3 = Pattern
				.compile("\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*");
		if (filePath == null) {
			threadData = null;
		} else {
			try {
				BufferedReader localBufferedReader = new BufferedReader(
						new FileReader(filePath));
				// keeps reading until thread blocks were found or the time limit is exceeded
				while (true) {
					// Consumes lines until one matches, returning the matched pattern and the
					// line, or null at end of file.
					Object[] arrayOfObject = readUntilMatch(localBufferedReader,
							new Pattern[] { localPattern3,
									localPattern1 });
					// At end of file, collected threads are returned; with none, later reads keep
					// returning null, so the loop repeats until 3000 ms past offsetTime and then
					// returns an ERROR entry.
					if (arrayOfObject == null) {
						if (threadData.size() != 0) {
							return threadData;
						}
						long newOffsetTime1 = System
								.currentTimeMillis();
						if (newOffsetTime1 - offsetTime > 3000){
							threadData.put("ERROR",
									"offsetTime1>3000");
							LOG.info("Trace break overtime 3000");
							return threadData;
						}
					} else if (arrayOfObject[0] != localPattern3) {
						if (threadData.size() != 0) {
							return threadData;
						}
						long newOffsetTime2 = System
								.currentTimeMillis();
						if (newOffsetTime2 - offsetTime > 3000){
							threadData.put("ERROR",
									"offsetTime2>3000");
							LOG.info("Trace break overtime 3000");
							return threadData;
						}
					} else {
						long newOffsetTime1 = System.currentTimeMillis();
						// Past 4500 ms, the threads gathered so far are returned without an ERROR
						// entry.
						if ((newOffsetTime1 - offsetTime) > 4500){
							LOG.info("Trace break overtime 4500");
							return threadData;
						}
						String str = arrayOfObject[1].toString();
						Matcher localMatcher1 = Pattern.compile("\".+\"")
								.matcher(str);
						String str2 = null;
						if (localMatcher1.find()) {
							str2 = localMatcher1.group();
							// Strips the quotes, so "\"main\"" gives "main" and the key becomes
							// "main tid=1"; a repeated name and tid overwrites the earlier entry.
							str2 = str2.substring(1, str2.length() - 1);
						}
						Matcher localMatcher2 = Pattern.compile("tid=\\d+")
								.matcher(str);
						String threadId = null;
						if (localMatcher2.find()) {
							threadId = localMatcher2.group();
						}
						String thredHeader = readThreadHeader(localBufferedReader);
						
						// The stack block ends at the first blank line or at end of file.
						String stack = readStackBlock(localBufferedReader);
						stack = extractAtLines(stack);
						String key = str2 + " " + threadId;
						String value = thredHeader + stack;
						threadData.put(key, value);
					}
				}
			} catch (IOException localIOException) {
				// An IOException, including a file that cannot be opened, leaves an ERROR entry
				// beside any threads already stored.
				threadData.put("ERROR", localIOException.toString());
			}
		}
		return threadData;
	}

	private static Object[] readUntilMatch(BufferedReader paramBufferedReader,
			Pattern[] paramArrayOfPattern) throws IOException {
		Object localObject = null;
		// Null arguments return null, as end of file does.
		if ((paramBufferedReader == null) || (paramArrayOfPattern == null))
			return (Object[]) localObject;

		while (true) {
			String str = paramBufferedReader.readLine();
			if (str == null)
				break;
			for (Pattern localPattern : paramArrayOfPattern) {
				if (localPattern.matcher(str).matches())
					return new Object[] { localPattern, str };
			}

		}
		return (Object[]) localObject;
	}

	private static String readStackBlock(BufferedReader paramBufferedReader)
			throws IOException {
		StringBuffer localStringBuffer = new StringBuffer();
		while (true) {
			String str = paramBufferedReader.readLine();
			// Lines holding only whitespace count as blank and end the block.
			if ((str == null) || (str.trim().length() <= 0))
				break;
			localStringBuffer.append(str + "\n");
		}
		return localStringBuffer.toString();
	}
}
