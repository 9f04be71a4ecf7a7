/*
 * Installed on ConfigThread: logs any uncaught exception along with its thread, then shuts the
 * agent down.
 */
package welvilio.com.welvilio.agent.android;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
	private AgentImpl app;

	UncaughtHandler(AgentImpl app) {
		this.app = app;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		AgentImpl.log.error("I have gotten " + t + " exception:\n", e);
		app.shutdown2();
	}
}
