package welvilio.crash;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashReport;
import welvilio.timer.Stopwatch;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData.ANRLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread's uncaught exception handler.
 */
public final class CrashExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {

	/**
	 * Single instance.
	 */
	private static CrashExceptionHandler instance = null;
	
	/**
	 * The reported crash time.
	 */
	private long lastCrashTime;
	
	/**
	 * Atomic flag indicating whether or not crash is already being reported.
	 */
	private final AtomicBoolean reporting = new AtomicBoolean(false);
	
	/**
	 * Returns single instance of the <code>CrashExceptionHandler</code>.
	 * @return single instance.
	 */
	public static CrashExceptionHandler getInstance() {
		// Lazy and without a lock, the same as ApplicationStateMonitor.getInstance.
		if(instance == null) {
			instance = new CrashExceptionHandler();			
		}		
		return instance;		
	}
	
	/**
	 * Hands the crash to the handler that was the default before ours, so it is still processed
	 * normally.
	 */
	private static void forwardToPrevious(Thread paramThread, Throwable paramThrowable) {
		if (CrashMonitor.defaultHandler != null) {
			CrashMonitor.LOG.debug("Chaining crash reporting duties to " + CrashMonitor.defaultHandler.getClass().getSimpleName());
			// Whatever the previous handler does runs on the crashing thread, and it may end the
			// process.
			CrashMonitor.defaultHandler.uncaughtException(paramThread, paramThrowable);
		}		
	}
	
	public final void reportCrash(CrashReport crashReport) {
		// With no agent, the method fetches one for later calls but drops this crash.
		if (null == CrashMonitor.agentImpl) {
			CrashMonitor.agentImpl = Agent.getImpl();
			CrashMonitor.LOG.warn("Agent impl null!!!!!!!!!");
			return;
		} else {
			// Debug mode set?
			if (!AgentConfig.getInstance().isDebugEnabled()) {
				// Is the agent started?
				if (CrashMonitor.agentImpl.isStarted()) {
					// This branch runs when isStarted is true, although the message speaks of an
					// early crash.
					CrashMonitor.LOG.warn("Crash occurred too early to AcmeSDK had not launched completely.");
					
					if (CrashMonitor.crashStore.saveCrash(crashReport)) {
						// Save successed.
						CrashMonitor.LOG.warn("Saved successed! AcmeAgent exit!");
					} else {
						//save failed
						CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
					}
				}
				
				// Shut down the agent.
				CrashMonitor.agentImpl.shutdown2();
				return;
			}
			
			// Without save permission the crash is only logged; the report is not stored or
			// uploaded.
			if (!CrashMonitor.harvestManager.isTraceReady()) {
				CrashMonitor.LOG.error("Crash" + crashReport.getDump());
				CrashMonitor.LOG.info("Discard crash! AcmeAgent exit!");
				CrashMonitor.agentImpl.shutdown2();
				return;				
			}
			
			//Ensuring no corner cases here...
			if(reporting.compareAndSet(false, true)) {
				try {
					// Is reporting disabled?
					if (!CrashMonitor.INSTANCE.crashEnabled) {		
						// Returns while keeping the reporting flag set, so no later report goes
						// through either.
						CrashMonitor.LOG.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
						CrashMonitor.LOG.error("Crash" + crashReport.getDump());
						return;
					}
					
					if (CrashMonitor.harvestManager.isTraceAllowed() && DeviceStateManager.getInstance().isNetworkConnected()) {
						// Start our stopwatch
						Stopwatch timer  = new Stopwatch();
						timer.start();
					
						// The crash is stored before it is collected, so it survives if the upload
						// does not finish.
						boolean saved = CrashMonitor.crashStore.saveCrash(crashReport);
						if (saved) {
							//save successed
							CrashMonitor.LOG.warn("Save successed! reporting ...");
							// Execute collection on a different thread
							CrashCollectThread thread = new CrashCollectThread(CrashMonitor.crashStore.getCrashLogBuilder(), crashReport, timer);
							thread.start();
						} else {
							//save failed
							CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
						}
	
						// If we have successfully saved, give the thread a couple of cycles
						if (saved) {
							try {
								// Gives the collect thread about three seconds before the agent
								// shuts down; collection still running at that point may be cut
								// short.
								Thread.sleep(3000L);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						
						CrashMonitor.agentImpl.shutdown2();
						CrashMonitor.LOG.info("Native crash collection took " + timer.stop() + "ms");
					} else {
						//Do we have saving enabled?
						if (!CrashMonitor.harvestManager.isTraceReady()) {
							CrashMonitor.LOG.error("Crash" + crashReport.getDump());
							CrashMonitor.LOG.warn("No need upload or no network access and no need save, discard crash!");							
						} else {
							CrashMonitor.LOG.warn("No need upload or no network access but need save.");
							boolean saved = CrashMonitor.crashStore.saveCrash(crashReport);
							if (saved) {
								//save successed
								CrashMonitor.LOG.warn("Save successed! AcmeAgent exit!");
							} else {
								//save failed
								CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
							}
							CrashMonitor.agentImpl.shutdown2();
						}
					}				
				} catch (Throwable crashError) {
					// Ensuring no exception thrown out again back to runtime.
					CrashMonitor.LOG.error("Error encountered while preparing crash for Acme! AcmeAgent exit!" , crashError);
					
					CrashMonitor.agentImpl.shutdown2();
				}
			}
		}
	}
	
	
	public final void reportAnr(ANRLog.Builder builder) {
		if (null == CrashMonitor.agentImpl) {
			CrashMonitor.agentImpl = Agent.getImpl();
			CrashMonitor.LOG.warn("Agent impl null!!!!!!!!!");
			return;
		} else {
			// Debug mode set?
			if (!AgentConfig.getInstance().isDebugEnabled()) {
				// Is the agent started?
				if (CrashMonitor.agentImpl.isStarted()) {
					CrashMonitor.LOG.warn("Crash occurred too early to AcmeSDK had not launched completely.");
					
					// Wraps the ANR builder in a CrashReport stamped with uptime, not wall-clock
					// time.
					CrashReport crashReport = new CrashReport(builder, SystemClock.uptimeMillis());
					if (CrashMonitor.crashStore.saveCrash(crashReport)) {
						// Save successed.
						CrashMonitor.LOG.warn("Saved successed! AcmeAgent exit!");
					} else {
						//save failed
						CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
					}
				}
				
				// Shut down the agent.
				CrashMonitor.agentImpl.shutdown2();
				return;
			}
			
			if (!CrashMonitor.harvestManager.isTraceReady()) {
				CrashMonitor.LOG.info("Discard crash! AcmeAgent exit!");
				CrashMonitor.agentImpl.shutdown2();
				return;				
			}
			
			//Ensuring no corner cases here...
			if(reporting.compareAndSet(false, true)) {
				try {
					// Is reporting disabled?
					if (!CrashMonitor.INSTANCE.crashEnabled) {		
						CrashMonitor.LOG.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
						// Returns with the reporting flag still set, blocking any later crash
						// report.
						return;
					}
					
					if (CrashMonitor.harvestManager.isTraceAllowed() && DeviceStateManager.getInstance().isNetworkConnected()) {
						// Start our stopwatch
						Stopwatch timer  = new Stopwatch();
						timer.start();
						CrashReport crashReport = new CrashReport(builder, SystemClock.uptimeMillis());
						boolean saved = CrashMonitor.crashStore.saveCrash(crashReport);
						if (saved) {
							//save successed
							CrashMonitor.LOG.warn("Save successed! reporting ...");
							// Execute collection on a different thread and wait for it
							CrashCollectThread thread = new CrashCollectThread(CrashMonitor.crashStore.getCrashLogBuilder(), crashReport, timer);
							thread.start();
							// Unlike a crash, the ANR path waits for collection to finish fully
							// before shutdown.
							thread.join();
						} else {
							//save failed
							CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
						}
						
						CrashMonitor.agentImpl.shutdown2();
					} else {
						//Do we have saving enabled?
						if (!CrashMonitor.harvestManager.isTraceReady()) {
							CrashMonitor.LOG.warn("No need upload or no network access and no need save, discard crash!");							
						} else {
							CrashMonitor.LOG.warn("No need upload or no network access but need save.");
							CrashReport crashReport = new CrashReport(builder, SystemClock.uptimeMillis());
							boolean saved = CrashMonitor.crashStore.saveCrash(crashReport);
							if (saved) {
								//save successed
								CrashMonitor.LOG.warn("Save successed! AcmeAgent exit!");
							} else {
								//save failed
								CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
							}
							CrashMonitor.agentImpl.shutdown2();
						}
					}				
				} catch (Throwable crashError) {
					// Ensuring no exception thrown out again back to runtime.
					CrashMonitor.LOG.error("Error encountered while preparing crash for Acme! AcmeAgent exit!" , crashError);
					
					CrashMonitor.agentImpl.shutdown2();
				}
			}
		}
	
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {
		// With no agent the exception is only handed to the previous handler.
		if (null == CrashMonitor.agentImpl) {
			CrashMonitor.agentImpl = Agent.getImpl();
			CrashMonitor.LOG.warn("Agent impl null!!!!!!!!!");
			forwardToPrevious(thread, throwable);
			return;
		}
		// Debug mode set?
		if (!AgentConfig.getInstance().isDebugEnabled()) {
			// Is the agent started?
			if (CrashMonitor.agentImpl.isStarted()) {
				CrashMonitor.LOG.warn("Crash occurred too early to AcmeSDK had not launched completely.");
				
				// Uses wall-clock time here, while the later paths use uptime.
				CrashReport crashReport = new CrashReport(throwable, System.currentTimeMillis());
				if (CrashMonitor.crashStore.saveCrash(crashReport)) {
					// Save successed.
					CrashMonitor.LOG.warn("Saved successed! AcmeAgent exit!");
				} else {
					//save failed
					CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
				}
			}
			// Forward, then shut down the agent.
			forwardToPrevious(thread, throwable);
			CrashMonitor.agentImpl.shutdown2();
			return;
		}
		
		if (!CrashMonitor.harvestManager.isTraceReady()) {
			CrashMonitor.LOG.error("Crash", throwable);
			CrashMonitor.LOG.info("Discard crash! AcmeAgent exit!");
			forwardToPrevious(thread, throwable);
			CrashMonitor.agentImpl.shutdown2();
			return;				
		}
		
		// The reported crash time
		lastCrashTime = SystemClock.uptimeMillis();
		
		//Ensuring no corner cases here...
		if(reporting.compareAndSet(false, true)) {
			try {
				// Is reporting disabled?
				if (!CrashMonitor.INSTANCE.crashEnabled) {		
					CrashMonitor.LOG.warn("A crash has been detected but no need to report crash from configuration! Just for printing ...");
					CrashMonitor.LOG.error("Crash", throwable);
					forwardToPrevious(thread, throwable);
					return;
				}
	        
				// Output a snippet of the stack trace of the exception's origin.
				CrashMonitor.LOG.info("A crash has been detected in " + thread.getStackTrace()[0].getClassName() + " and will be reported ASAP.");
				
				if (CrashMonitor.harvestManager.isTraceAllowed() && DeviceStateManager.getInstance().isNetworkConnected()) {
					// Start our stopwatch
					Stopwatch timer  = new Stopwatch();
					timer.start();
				
					CrashReport crashReport = new CrashReport(throwable, lastCrashTime);
					boolean saved = CrashMonitor.crashStore.saveCrash(crashReport);
					if (saved) {
						//save successed
						CrashMonitor.LOG.warn("Save successed! reporting ...");
						// Execute collection on a different thread
						CrashCollectThread crashThread = new CrashCollectThread(CrashMonitor.crashStore.getCrashLogBuilder(), crashReport, timer);
						crashThread.start();
					} else {
						//save failed
						CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
					}

					// If we have successfully saved, give the thread a couple of cycles
					if (saved) {
						try {
							// Fixed three-second wait for the collect thread before forwarding; it
							// adds to the delay before the previous handler runs.
							Thread.sleep(3000L);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					forwardToPrevious(thread, throwable);
					CrashMonitor.agentImpl.shutdown2();
				} else {
					//Do we have saving enabled?
					if (!CrashMonitor.harvestManager.isTraceReady()) {
						CrashMonitor.LOG.error("Crash", throwable);
						CrashMonitor.LOG.warn("No need upload or no network access and no need save, discard crash!");							
					} else {
						CrashMonitor.LOG.warn("No need upload or no network access but need save.");
						CrashReport crashReport = new CrashReport(throwable, lastCrashTime);
						boolean saved = CrashMonitor.crashStore.saveCrash(crashReport);
						if (saved) {
							//save successed
							CrashMonitor.LOG.warn("Save successed! AcmeAgent exit!");
						} else {
							//save failed
							CrashMonitor.LOG.warn("None crash saved! AcmeAgent exit!");
						}
						CrashMonitor.agentImpl.shutdown2();
						// Here shutdown runs before forwarding, the reverse of the other branches.
						forwardToPrevious(thread, throwable);
					}
				}
			} catch (Throwable crashError) {
				// Ensuring no exception thrown out again back to runtime.
				CrashMonitor.LOG.error("Error encountered while preparing crash for Acme! AcmeAgent exit!" , crashError);
				// Forwarding still happens after an internal error, so the previous handler always
				// gets the crash once this point is reached.
				forwardToPrevious(thread, throwable);
				CrashMonitor.agentImpl.shutdown2();
			}
		} else {
			forwardToPrevious(thread, throwable);
		}
	}
}
