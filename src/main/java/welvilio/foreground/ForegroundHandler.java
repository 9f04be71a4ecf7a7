package welvilio.foreground;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Set;

/**
 * Custom handler used to process incoming messages regarding 
 * state changes of the app.
 */
final class ForegroundHandler extends Handler {
	/**
	 * Reads the monitor's state when the message is handled, not when it was posted, so listeners
	 * get the state current at delivery.
	 */
	private ForegroundMonitor monitor;
	
	/**
	 * Constructor to initialize the custom handler.
	 * 
	 * @param monitor Instance of foreground monitor.
	 * @param looper Main loop instance
	 */
	ForegroundHandler(ForegroundMonitor monitor, Looper looper) {
		super(looper);
		this.monitor = monitor;
	}
	
	/**
	 * Runs on the looper passed to the constructor; ForegroundMonitor passes the main looper.
	 */
	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
			case 1:
				// Notify all listeners of the new state!
				ForegroundMonitor.LOG.warn(ForegroundMonitor.TAG + " App just changed foreground state to: " + String.valueOf(monitor.state));
				// Iterates a copy of the set, so a listener may add or remove listeners during the
				// callback without changing the collection being iterated.
				for(ForegroundListener listener : new ArrayList<ForegroundListener>((Set<ForegroundListener>) monitor.listeners)) {
					listener.onStateChanged(monitor.state);
				}
				break;
			default:
				super.handleMessage(message);
				break;
		}
	}
}
