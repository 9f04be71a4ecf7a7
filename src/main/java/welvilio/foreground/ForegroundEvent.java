package welvilio.foreground;

import java.util.EventObject;

/**
 * Event raised when the state of the application changes
 * from the foreground to background or vice versa.
 */
public final class ForegroundEvent extends EventObject {

	/**
	 * Constructor used to initialize the event.
	 * 
	 * @param source Object raising the message.
	 */
	public ForegroundEvent(Object source) {
		// Only a source object is carried; the event adds no fields of its own.
		super(source);
	}

}
