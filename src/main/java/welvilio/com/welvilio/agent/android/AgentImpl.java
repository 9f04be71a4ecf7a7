/*
 * Central agent controller. The private constructor checks the native license, starts the config,
 * worker and handler threads, chooses a ping strategy and registers device, Wi-Fi and lifecycle
 * listeners; init then publishes the instance and may call Agent.start. Config, harvester, context
 * and license checker are static, so the helper thread classes in this package read them directly.
 * InitThread finishes setup later by assigning handler, so the foreground and background callbacks
 * that use handler depend on it having run. shutdown2 tears everything down under AgentConfig.lock
 * and is reached from the exit hook, the config thread's uncaught handler and a failed license
 * check.
 */
package welvilio.com.welvilio.agent.android;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.view.Choreographer;

import welvilio.com.welvilio.agent.android.harvest.ActivityResultProvider;
import welvilio.com.welvilio.agent.android.harvest.CpuMemorySampler;
import welvilio.com.welvilio.agent.android.harvest.DataUploader;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.com.welvilio.agent.android.harvest.Harvester;
import welvilio.com.welvilio.agent.android.harvest.HarvestTimer;
import welvilio.com.welvilio.agent.android.harvest.UploadResponseManager;
import welvilio.com.welvilio.agent.android.util.UiCallbackListener;
import welvilio.crash.CrashMonitor;
import welvilio.foreground.ApplicationStateMonitor;
import welvilio.foreground.ForegroundCallback;
import welvilio.foreground.ForegroundListener;
import welvilio.foreground.ForegroundMonitor;
import welvilio.foreground.ForegroundState;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.netcore.NativeLicenseChecker;
import welvilio.traffic.TrafficState;
import welvilio.traffic.WifiStateReceiver;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;
import com.welvilio.agent.android.PrefsHelper;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.sdk.proto.PBSDKData;

import java.net.MalformedURLException;
import java.text.MessageFormat;

public final class AgentImpl implements ForegroundListener, ForegroundCallback, AgentController {
	/**
	 * Read by InitThread at the end of initialization; when true, message 3 is sent to handler.
	 */
	boolean foregroundReady;
	DeviceStateManager deviceHarvester;
	// 此为UI界面监听的container
	UiCallbackListener componentCallbacks = null;
	ActivityResultProvider activityHarvester;
	/**
	 * Static so ExitThread and InitThread can reach it without the instance; each constructor call
	 * replaces it.
	 */
	static Harvester harvestManager;
	/**
	 * Stays null until InitThread copies the worker's handler into it; onBackground skips all of
	 * its work while it is null.
	 */
	Handler handler;
	/**
	 * Uses WelvilioHandlerThread's looper; shutdown2 drops its queued messages with codes 3, 4, 8
	 * and 9.
	 */
	private Handler workHandler;
	private HandlerThread handlerThread;
	/**
	 * Set when onBackground stores exitTime and cleared by onForeground, so exit time is saved at
	 * most once per background period.
	 */
	private boolean exitReported = false;
	private boolean running;
	private boolean started;
	static final Logger log = LoggerHolder.getLogger();
	static AgentConfig agentConfig;
	static NativeLicenseChecker netHook;
	/**
	 * Cleared when the license check fails, either here or in InitThread; it gates the rest of the
	 * constructor and the Agent.start call in init.
	 */
	static boolean agentEnabled = true;
	static Context appContext;
	/**
	 * Set true in the constructor only when the access mode is Wifi; nothing here sets it back to
	 * false.
	 */
	public static boolean wifiConnected;
	private static WifiStateReceiver wifiReceiver;
	Thread initThread;
	private ConfigThread configThread;

	/**
	 * Order matters: the harvester must exist before ConfigThread is built, because its
	 * constructor reads it through getHarvester.
	 */
	private AgentImpl(Context context, AgentConfig config) throws MalformedURLException {
		foregroundReady = false;
		componentCallbacks = null;
		appContext = context;
		running = true;
		started = false;
		initThread = new InitThread(this);
		// 初始化BRAgentConfig
		agentConfig = config;
		// 实例化HarvestManager对象
		harvestManager = new Harvester(this);
		configThread = new ConfigThread(this);
		boolean hookOk;
		netHook = new NativeLicenseChecker(this, agentConfig);

		// The license is always checked here, but the result only decides below whether the agent
		// stays enabled when network monitoring is on and the config is synchronous; in
		// asynchronous mode InitThread runs its own check.
		hookOk = netHook.checkLicense();
		configThread.start();
		configThread.setUncaughtExceptionHandler(new UncaughtHandler(this));
		if (config.isNetworkMonitorEnabled()) {
			activityHarvester = new ActivityResultProvider(this);
			CrashMonitor.install(agentConfig, this);
			AgentConfig.setAppContext(appContext);
		}

		// Gives MessageHandler its own looper, so activity handling, which can block on
		// initThread.join, runs off the caller's thread.
		handlerThread = new HandlerThread("WelvilioHandlerThread");
		handlerThread.start();

		// 为handlerThread线程构建消息处理器
		workHandler = new MessageHandler(this, handlerThread.getLooper());

		// Registered as a JVM shutdown hook, so ExitThread can upload or clear data and call
		// shutdown2 when the process exits.
		Runtime.getRuntime().addShutdownHook(new ExitThread(this));

		if (config.isNetworkMonitorEnabled() && !agentConfig.isAsynchronous()) {
			// Example: network monitoring on, synchronous config and checkLicense returning false
			// give agentEnabled false, a shutdown2 call, and a skipped setup block below.
			if (!hookOk) {
				agentEnabled = false;
				log.error("BRAgent initialize net hook exception!");
				netHook.logSoVersion();

				shutdown2();
			} else {
				netHook.logSoVersion();
			}
		}
		// 当Agent没被关闭时

		if (agentEnabled) {
			worker = new WorkerThread(this);
			// worker线程开始
			worker.start();
			// 打印卡顿/FPS信息
			startFpsMonitor();

			Harvester.hasInternetPermission();

			deviceHarvester = DeviceStateManager.getInstance();

			CrashTrail.getInstance();

			final String[] urls = { agentConfig.getNetworkProbeUrl() };

			// The three ping branches are mutually exclusive: a native ping when TCP ping is
			// enabled, otherwise a device TCP ping or a Wi-Fi ping chosen by access mode. All
			// three need network monitoring on.
			if (config.isNetworkMonitorEnabled()
			        && agentEnabled
			        && config.isTcpPingEnabled()) {
				NativeTcpPing.getInstance().startPing(urls, 4000, config.getPingInterval(), 1, 30);
			}

			PBSDKData.AccessMode accessMode = deviceHarvester.getAccessMode();

			// Example: TCP ping disabled and access mode Wifi skip this branch and start the Wi-Fi
			// ping below.
			if (config.isNetworkMonitorEnabled()
			        && agentEnabled
			        && !config.isTcpPingEnabled()
			        && accessMode != PBSDKData.AccessMode.Wifi) {
				deviceHarvester.startTcpPing();
			}

			if (config.isNetworkMonitorEnabled()
			        && agentEnabled
			        && !config.isTcpPingEnabled()
			        && accessMode == PBSDKData.AccessMode.Wifi) {
				deviceHarvester.startWifiPing();
			}

			deviceHarvester.refresh();

			deviceHarvester.registerScreenReceiver();
			deviceHarvester.registerBatteryReceiver();
			// Stores the uid and its current received and sent byte totals in TrafficState as
			// starting values.
			TrafficState.uid = Process.myUid();
			TrafficState.lastRxBytes = TrafficStats.getUidRxBytes(TrafficState.uid);
			TrafficState.lastTxBytes = TrafficStats.getUidTxBytes(TrafficState.uid);
			if (DeviceStateManager.getInstance().getAccessMode() == PBSDKData.AccessMode.Wifi) {
				AgentImpl.wifiConnected = true;
			}
			IntentFilter wifiFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
			wifiReceiver = new WifiStateReceiver();
			appContext.registerReceiver(wifiReceiver, wifiFilter);

			// Location monitoring needs both the config flag and a granted fine location
			// permission for this package.
			if (config.isLocationService()
			        && appContext.getPackageManager().checkPermission(
			                "android.permission.ACCESS_FINE_LOCATION",
			                appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				deviceHarvester.registerGpsMonitor();
				deviceHarvester.startLocationListener();
			}

			ApplicationStateMonitor.getInstance().addListener(this);
			ForegroundMonitor.getInstance().addListener(this);

			AgentConfig.logSink.info(MessageFormat.format("BRAgent v{0}, BRCRewriter v{1}", Agent
			        .getAgentVersion(), Agent.getClassRewriterVersion()));
			AgentConfig.getInstance();
			AgentConfig.setHarvester(harvestManager);

			// Sampling and method tracing start only when interact reporting is enabled; shutdown2
			// checks the same flag before stopping them.
			if (AgentConfig.getInstance().isInteractReportEnabled()) {
				CpuMemorySampler.getInstance();
				CpuMemorySampler.start();
				MethodTracer.getInstance().start();
			}

		}
	}

	/**
	 * 初始化函数
	 */
	public static void init(Context context, AgentConfig config) throws MalformedURLException {

		// Publishes the instance to Agent, to the config listener and to the worker's config
		// callback before Agent.start may be called.
		AgentImpl impl = new AgentImpl(context, config);
		Agent.setImpl(impl);
		AgentConfig.setListener(impl);
		WorkerThread.setConfigCallback(impl);
		// Agent.start runs only when the debug flag is off and the license check has not disabled
		// the agent.
		if (!config.isDebugEnabled() && agentEnabled) {
			Agent.start();
		}

	}

	public static Context getContext() {
		return appContext;
	}

	static Choreographer choreographer;

	private void startFpsMonitor() {
		log.info("FPS monitor start");
		// Choreographer exists from API 16, so older devices get no FPS monitor; each call creates
		// a new thread.
		if (Build.VERSION.SDK_INT >= 16) {
			Thread fpsThread = new Thread(new FpsStartTask(this));
			fpsThread.start();
		}
	}

	private void stopFpsMonitor() {
		// Stops only after a start task has cached a choreographer.
		if (choreographer != null) {
			Thread fpsThread = new Thread(new FpsStopTask(this));
			fpsThread.start();
		}
	}

	WorkerThread worker;

	@Override
	public final void start2() {
		log.info("Set background state -- reset response and timer");

		HarvestTimer timer = harvestManager.getTimer();
		UploadResponseManager response = harvestManager.getUploadResponse();
		DataUploader payloadStore = harvestManager.getDataHarvester();

		// Leaves the harvest timer reset, in background and inactive, and sets the upload-response
		// and action-trace flags.
		timer.reset();
		timer.setBackground(true);
		timer.setActive(false);
		response.enableTrace(true);
		response.resetReceived(false);
		payloadStore.setActionTrace(false);
	}

	@Override
	public final void onStateChanged(ForegroundState newState) {
		if (ForegroundState.IN_FOREGROUND == newState) {
			log.info("new check foreground");

		}
	}

	public final void markForegroundReady(boolean ready) {
		foregroundReady = true;
	}

	@Override
	public final boolean isStarted() {
		return running;
	}

	@Override
	public final boolean isPaused() {
		return agentEnabled;
	}

	@Override
	public final void pause() {
		// Starts the initialization thread; a Thread can be started only once, so a second call
		// throws IllegalThreadStateException.
		initThread.start();
		started = true;
	}

	@Override
	public final WorkerThread getConfiguration() {
		return worker;
	}

	@Override
	public final Handler getMainHandler() {
		return handler;
	}

	@Override
	public final Handler getWorkerHandler() {
		return workHandler;
	}

	@Override
	public final Thread getWorkerThread() {
		return initThread;
	}

	@Override
	public final AgentConfig getSession() {
		return agentConfig;
	}

	@Override
	public final Harvester getHarvester() {
		return harvestManager;
	}

	@Override
	public final ActivityResultProvider getHarvestScheduler() {
		return activityHarvester;
	}

	@Override
	public final void shutdown2() {
		// Holding AgentConfig.lock makes concurrent callers, such as the exit hook and the
		// uncaught handler, run one after another.
		AgentConfig.lock.lock();
		try {
			running = false;
			// Teardown is gated by the debug-enabled flag, which is cleared at once, so only the
			// first call made while the flag is set releases resources; later calls only clear
			// running.
			if (!agentConfig.isDebugEnabled()) {
				return;
			} else {

				log.info("Exit Welvilio agent, release resource ...");
				agentConfig.setDebugEnabled(false);
				ApplicationStateMonitor.getInstance().removeListener(this);
				ForegroundMonitor.getInstance().removeListener(this);
				// Pending messages with these codes are removed before the threads that would
				// handle them are stopped.
				workHandler.removeMessages(3);
				workHandler.removeMessages(4);
				workHandler.removeMessages(8);
				workHandler.removeMessages(9);
				if (initThread.isAlive()) {
					log.info("Stop initThread ...");
					initThread.interrupt();
				}
				if (configThread.isAlive()) {
					log.info("Stop configThread ...");
					// a() ends the config thread's retry loop; an interrupt is sent only when a()
					// returns false.
					if (!configThread.a())
						configThread.interrupt();
				}

				if (AgentConfig.getInstance().isInteractReportEnabled()) {
					if (MethodTracer.getInstance().isAlive()) {
						log.info("Stop interactWoker ...");
						MethodTracer.getInstance().interrupt();
					}
				}
				if (deviceHarvester != null) {
					log.info("Unregister broadcast devicereceiver ...");
					deviceHarvester.unregisterReceivers();
				}
				// Unregisters only what InitThread registered, which needed API 14 and a non-null
				// listener.
				if ((Build.VERSION.SDK_INT >= 14) && (appContext != null)
				        && (componentCallbacks != null)) {
					log.info("Unregister ui callback listener ...");
					appContext.unregisterComponentCallbacks(componentCallbacks);
				}
				if (netHook != null) {
					log.info("Release capturer ...");
					netHook.release();
				}
				if (CrashMonitor.anrObserver != null) {
					log.info("fileObserver.stopWatching()");
					CrashMonitor.anrObserver.stopWatching();
					CrashMonitor.anrObserver = null;
				}

				stopFpsMonitor();
				if (deviceHarvester != null) {
					log.info("Unregister Ping listener ...");
					deviceHarvester.stopTcpPing();
					deviceHarvester.stopWifiPing();
				}
				if (NativeTcpPing.getInstance() != null)
					NativeTcpPing.getInstance().stopPing();
				if (harvestManager.getTimer().getDataTimer() != null) {
					log.info("Release dataTimer ...");
					harvestManager.getTimer().getDataTimer().shutdown();
				}
				if (handlerThread != null) {
					handlerThread.quit();
				}
				if (worker != null) {
					log.info("Stop worker ...");
					worker.quit();
				}
				if (wifiReceiver != null) {
					appContext.unregisterReceiver(wifiReceiver);
				}

				ActivityInfo.resetActivities();

				if (AgentConfig.getInstance().isInteractReportEnabled()) {
					log.info("Stop sampler ...");
					CpuMemorySampler.getInstance().reset();
					MethodTracer.getInstance().reset();
					BitmapFactoryInstrumentation.reset();
				}
				System.gc();
				System.runFinalization();
			}
		} catch (Exception e) {
			log.error("Exit exception", e);
		} finally {
			AgentConfig.lock.unlock();
		}
	}

	public final boolean isStarted2() {
		return started;
	}

	@Override
	public final void onForeground() {
		// Does nothing unless the debug flag is set and ActivityInfo reports that code was
		// inserted.
		if (!agentConfig.isDebugEnabled()) {
			return;
		} else {
			if (ActivityInfo.isCodeInserted()) {

				if (AgentConfig.getInstance().isInteractReportEnabled()) {
					CpuMemorySampler.getInstance();
					CpuMemorySampler.start();
				}
				startFpsMonitor();
				// A previous background stored exitTime, so message 2 goes to handler and the flag
				// is cleared so the next background can store it again.
				if (this.exitReported) {
					handler.sendEmptyMessage(2);
					this.exitReported = false;
				}
			}
		}
	}

	@Override
	public final void onBackground() {

		if (!agentConfig.isDebugEnabled()) {
			return;
		} else {

			// handler is set only by InitThread, so going to the background before initialization
			// is ignored.
			if (handler != null) {
				log.info("Set background state -- reset config request and timer");

				stopFpsMonitor();

				harvestManager.setEnabled(false);
				harvestManager.getTimer().setBackground(true);

				// Messages 9 and 4 go to the worker's handler only while the worker reports
				// network checking or retrying.
				if (worker.getNetworkChecking()) {
					handler.sendEmptyMessage(9);
				}

				if (worker.isRetrying()) {
					handler.sendEmptyMessage(4);
				}
				ActivityInfo.resetActivities();

				if (AgentConfig.getInstance().isInteractReportEnabled()) {
					CpuMemorySampler.getInstance();
					CpuMemorySampler.stop();
				}

				System.gc();

				if (harvestManager.getTimer().isRunning()) {
					if (ActivityInfo.isCodeInserted()) {

						if (!exitReported) {
							handler.sendEmptyMessage(6);

							// exitTime is the uptime since launch plus the timer's elapsed time;
							// for example, uptime 50,000 ms, launch uptime 20,000 ms and elapsed
							// 5,000 ms store 35,000.
							long time = (SystemClock.uptimeMillis() - agentConfig
							        .getLaunchUptime() + harvestManager.getTimer().getElapsedTime());
							PrefsHelper.putLong("exitTime", time);

							exitReported = true;
						}
					}

				}

			}
		}

	}
}
