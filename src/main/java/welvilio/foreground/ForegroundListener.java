package welvilio.foreground;

/**
 * Defines a simple callback interface for notifications raised
 * by the foreground monitor.
 */
public interface ForegroundListener {
	
	/**
	 * Method signature for listeners registered with the change
	 * foreground state.
	 * 
	 * @param state <tt>ForegroundState</tt> value.
	 */
	void onStateChanged(ForegroundState state);
}
