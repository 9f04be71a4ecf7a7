/*
 * Holds one traced method call: class, method, category, thread id and type, nesting depth, an
 * optional request URL, and start and end times filled in later through setters. getDisplayName
 * gives the short label used in reports.
 */
package welvilio.com.welvilio.agent.android.harvest;

/**
 * 方法记录
 *
 */
public final class MethodRecord {
	private String className = "";
	private String methodName = "";
	private String category = "";
	private String requestUrl = "";
	private int threadId = 0;
	private int threadType = 0;
	/**
	 * Times stay 0 until set. InteractResultCollector converts them as uptime milliseconds.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private int depth = 0;

	public static String onCreateName = "onCreate";
	public static String onStartName = "onStart";
	public static String onResumeName = "onResume";
	public static String onCreateViewName = "onCreateView";

	public MethodRecord(String className, String methodName, String category, int threadId, int threadType, int depth) {
		// Delegates with an empty request URL, which InteractResultCollector treats as having no
		// URL.
		this(className, methodName, category, "", threadId, threadType, depth);

	}

	public MethodRecord(String className, String methodName, String category, String requestUrl, int threadId, int threadType, int depth) {
		this.className = className;
		this.methodName = methodName;
		this.category = category;
		this.requestUrl = requestUrl;
		this.threadId = threadId;
		this.threadType = threadType;
		this.depth = depth;
	}

	public String getClassName() {
		return className;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getDepth() {
		return depth;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getCategory() {
		return category;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getThreadType() {
		return threadType;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public String getDisplayName() {
		// Example: class "com.example.ui.MainActivity" with method "onCreate" gives
		// "MainActivity/onCreate". A class name with '-' and no '.' gives just the method name,
		// and any other name gives "class/method".
		if (className.contains(".")) {
			String[] fs = className.split("\\.");
			return fs[fs.length - 1] + "/" + methodName;
		} else if (className.contains("-")) {
			return methodName;
		}
		return className + "/" + methodName;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "{" + className + "_" + methodName + "_" + category + "_" + threadId + "_" + threadType + "_" + startTime + "_"
				+ endTime + "}";
	}

}
