package com.brarizo.mobile.helper;

import android.content.Context;

import com.brarizo.mobile.BfdAgent;
import com.brarizo.mobile.utils.BFDUtils;

import java.lang.ref.WeakReference;

/**
 * workflow:1. report exceptions 2. save cached requests
 * 
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Held weakly so an installed process-wide handler does not keep an Activity context alive; it
	 * may be null by crash time.
	 */
	private WeakReference<Context> context;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * installs this handler as the default uncaught exception handler
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = new WeakReference<Context>(context);
		// The previous handler is kept so the crash still reaches it after reporting, and the
		// process ends as it would without this handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see
	 * java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang
	 * .Thread , java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The pending requests are saved only when an exception was present and the context is
		// still reachable.
		if (handleException(ex) && context.get() != null) {
			BfdAgent.onKillProcess(this.context.get());
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * handle exceptions
	 * 
	 * @param ex
	 * @return false if there was no exception to handle
	 */
	private boolean handleException(Throwable ex) {

		if (ex == null) {
			return false;
		}
		// A null error string skips the report but still counts as handled, so the saving step
		// runs.
		final String error = BFDUtils.getErrorStr(ex);

		if (error != null && this.context.get() != null) {
			BfdAgent.onReportError(this.context.get(), error);
		}
		return true;
	}

}
