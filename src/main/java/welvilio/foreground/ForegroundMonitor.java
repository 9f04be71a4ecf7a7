package welvilio.foreground;

import android.os.Looper;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks whether an activity is in the foreground and notifies listeners through a handler on the
 * main looper, so listener callbacks always run on the main thread.
 */
public class ForegroundMonitor {
	static final Logger LOG = LoggerHolder.getLogger();
	private Reference foregroundRef;
	private ForegroundHandler handler;
	// Class variables
	static final String TAG = ForegroundMonitor.class.getSimpleName();

	// Instance variables
	Set listeners = new HashSet();
	/**
	 * Starts out of the foreground, so the first enterForeground call counts as a state change and
	 * posts a notification.
	 */
	ForegroundState state = ForegroundState.NOT_IN_FOREGROUND;
	
	/**
	 * Constructor used to create the single instance
	 * of <code>ForegroundMonitor</code>.
	 */
	ForegroundMonitor() {
		// Message code 1 is the only code the handler acts on; every other code goes to the base
		// Handler.
		handler = new ForegroundHandler(this, Looper.getMainLooper());
	}
	
	/**
	 * Gets instance of <code>ForegroundMonitor</code>.
	 * 
	 * @return Instance of <code>ForegroundMonitor</code>.
	 */
	public static ForegroundMonitor getInstance() {
		return MonitorHolder.INSTANCE;
	}
	
    /**
     * Private method used to verify state change.
     */
    private void updateState() {
    	ForegroundState oldState = state;
    	// The foreground test is only whether the weakly held name is still reachable, so a
    	// cleared or collected reference reads as not in the foreground.
    	boolean foreground = (foregroundRef != null && foregroundRef.get() != null);
    	
    	state = foreground ? ForegroundState.IN_FOREGROUND : ForegroundState.NOT_IN_FOREGROUND;
    	
    	// Has the state changed?
		if (state != oldState) {
			// Has a change been posted?
			if(handler.hasMessages(1)) {
				// A change arriving while a notification is still pending cancels it, so a quick
				// background-then-foreground swap within 30 seconds notifies nobody.
				LOG.warn(TAG + " Validation Failed: Throwing out app foreground state change notification");
				// Removing the message without posting a new one keeps listeners on the last state
				// they were told about, which matches the current state again.
				handler.removeMessages(1);
			} else {				
				// Was the app brought to the foreground?
				if (state == ForegroundState.IN_FOREGROUND) {
					// Post message immediately
					handler.sendEmptyMessage(1);
				} else {
					// Post it after a 30 seconds delay
					handler.sendEmptyMessageDelayed(1, 30000L);
				}
			}
		}
    }
	
	/**
	 * Adds a <code>ForegroundListener</code> to receive notifications when
	 * the foreground state changes.
	 * 
	 * @param listener <tt>ForegroundListener</tt> to receive notifications.
	 */
	public final void addListener(ForegroundListener listener) {
		// Null listeners are dropped, so the handler loop never has to check for null.
		if(listener != null) {
			listeners.add(listener);
		}	
	}
	
	/**
	 * Notifies the <code>ForegroundMonitor</code> that the supplied activity
	 * is visible.
	 * 
	 * @param activity Name of the visible activity.
	 */
	public final void enterForeground(String activity) {
		// Any previous reference
		if (foregroundRef != null) {
			// Clearing the old reference before replacing it means the previous activity no longer
			// counts, even if some other code still holds that reference.
			foregroundRef.clear();
		}
		
		// Create new weak reference and call update state
		foregroundRef = new WeakReference(activity);
		// Runs even when the state does not change; then it posts nothing.
		updateState();
	}

	/**
	 * Removes a <code>ForegroundListener</code> so it no longer receives
	 * notifications.
	 * 
	 * @param listener <tt>ForegroundListener</tt> to remove.
	 */
	public final void removeListener(ForegroundListener listener) {
		// The set is a HashSet, so each listener is notified at most once however many times it
		// was added.
		listeners.remove(listener);
	}	
	
	/**
	 * Notifies the <code>ForegroundMonitor</code> that the supplied activity is no 
	 * longer visible.
	 * 
	 * @param activity Name of the activity.
	 */
	public final void leaveForeground(String activity) {
		// Let's make sure activity passed in has focus before clearing.
		if (foregroundRef != null && activity.equals(foregroundRef.get())) {
			// Only the activity that currently holds focus can clear it, so a late stop from an
			// earlier activity leaves the newer foreground state in place.
			foregroundRef.clear();
			foregroundRef = null;
		}
		
		// Always re-checks the state, even when the name did not match; that is harmless because
		// nothing changes then.
		updateState();
	}
}
