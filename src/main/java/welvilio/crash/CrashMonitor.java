package welvilio.crash;

import android.os.FileObserver;

import welvilio.com.welvilio.agent.android.harvest.ConfigResponseHandler;
import welvilio.com.welvilio.agent.android.harvest.Harvester;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashMonitor {
	
	/**
	 * These static fields are set once by install; the crash classes read them directly and fail
	 * if install has not run.
	 */
	static AgentController agentImpl;
	static ExecutorService executor;
	static Harvester harvestManager;
	static AgentConfig agent;
	
	static final CrashMonitor INSTANCE = new CrashMonitor();
	
	static final Logger LOG = LoggerHolder.getLogger();
	
	/**
	 * Guards install so only the first caller sets the static references; later calls do nothing.
	 */
	private static final AtomicBoolean installed = new AtomicBoolean(false);
	
	/**
	 * 存放anr文件所在位置
	 */
	String anrPath;
	/**
	 * Previously registered uncaught exception handler.
	 */
	static java.lang.Thread.UncaughtExceptionHandler defaultHandler;
	
	/**
	 * Store used for crash persistence.
	 */
	static CrashStore crashStore;
	
	/**
	 * Configuration reference for crash handler.
	 */
	static ConfigResponseHandler configResponse;
	
	/**
	 * Indicates whether or not crash reporting is enabled.
	 */
	boolean crashEnabled = true;

	static boolean reportEnabled;
	
	public static FileObserver anrObserver;
	
	public CrashMonitor() {
		// Each construction resets the static flag to true.
		reportEnabled = true;
	}
	
	public static void install(AgentConfig agentConfig, AgentController agentImpl) {
		// Ensuring this can only be invoked once
		if (installed.compareAndSet(false, true)) {			
			// Global reference to the agent instance
			CrashMonitor.agentImpl = agentImpl;
			// agentImpl must not be null here, because getHarvester is called on it without a
			// check.
			CrashMonitor.harvestManager = agentImpl.getHarvester();
			CrashMonitor.configResponse = harvestManager.getResponseHandler();
			
			// Global reference to agent configuration
			CrashMonitor.agent = agentConfig;
			
			// Is crash reporting enabled?
			INSTANCE.crashEnabled = agent.isCrashReportEnabled();
			
			// When crash reporting is off, crashStore stays null and no handler is registered.
			if (INSTANCE.crashEnabled) {
				// Crash collector persistent store
				CrashMonitor.crashStore = harvestManager.getCrashStore();
				
				// Register crash callback to catch exceptions!
				INSTANCE.registerCrashCallback();				
				
				// Watch the ANR trace directory
				if (null == CrashMonitor.anrObserver && AgentConfig.getInstance().isCpuReportEnabled()) {
					// The two threads run the trace task and the info task that AnrObserver starts
					// side by side.
					CrashMonitor.executor = Executors.newFixedThreadPool(2);
					// The mask argument is ignored by AnrObserver, which always watches
					// CLOSE_WRITE.
					CrashMonitor.anrObserver = new AnrObserver(CrashMonitor.INSTANCE, "/data/anr/", FileObserver.CLOSE_WRITE);
					try {
						if (null != anrObserver) {
							CrashMonitor.LOG.info("fileObserver.startWatching");
							anrObserver.startWatching();
						}
					} catch (Throwable e) {
						CrashMonitor.LOG.info("anr start error :" + e.toString());
						// A failed start clears the observer so a later check for null sees no
						// watcher.
						anrObserver = null;
					}
				} else {
					CrashMonitor.LOG.info("ANR has Started");
				}
			}
		}
	}

	/**
	 * 主要逻辑如下：
	 *      1.检查上次注册的exception handler是否为 CrashExceptionHandler 是 提示 已经安装了 否 2
	 *      2.把上次注册的 exception handler 记录下来，并且设置 CrashExceptionHandler 为默认的exception handler
	 */
	 private void registerCrashCallback() {
		//获取默认注册的异常处理器
		Thread.UncaughtExceptionHandler r = Thread.getDefaultUncaughtExceptionHandler();

		// If a CrashExceptionHandler is already the default, returning keeps it from chaining to
		// itself and recursing.
		if (r != null) {
			if (r instanceof CrashExceptionHandler) {
				LOG.error("Acme crash handler already installed.");  
				return; // Return, handler already installed
			} else {
				defaultHandler = r;
			}
		}
		// Chain previous registered one and register the crash handler
		LOG.error("Installing Acme crash handler and chaining "
				+ (defaultHandler != null ? defaultHandler.getClass().getName() : "null") + ".");  
		// The previous handler is stored first, so the new handler can forward crashes to it.
		Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler.getInstance());  
	}
}
