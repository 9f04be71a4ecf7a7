package welvilio.foreground;

/**
 * Defines the set of possible application state; in the foreground
 * or not in the foreground.
 */
public enum ForegroundState {
	/**
	 * The two values are the only ones ForegroundMonitor.updateState ever assigns.
	 */
	IN_FOREGROUND,
	NOT_IN_FOREGROUND;
}
