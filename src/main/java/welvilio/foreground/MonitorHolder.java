package welvilio.foreground;

/**
 * Static class used to hold singleton instance of <code>ForegroundMonitor</code>.
 */
final class MonitorHolder {
	/**
	 * Built when this class is first loaded, which the JVM makes thread-safe without explicit
	 * locking.
	 */
	public static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
}
