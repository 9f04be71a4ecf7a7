/*
 * Deferred initialization started by AgentImpl.pause: resolves the config host, repeats the
 * license check in asynchronous mode, starts the harvest timer and hands the worker's handler to
 * AgentImpl and AgentConfig. MessageHandler joins this thread, so activity events wait until it
 * ends.
 */
package welvilio.com.welvilio.agent.android;

import android.os.Build;

import welvilio.com.welvilio.agent.android.util.UiCallbackListener;
import welvilio.netcore.NativeLicenseChecker;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentConfig;

import java.text.MessageFormat;

final class InitThread extends Thread {
	private AgentImpl agentImpl;

	InitThread(AgentImpl agentImpl) {
		this.agentImpl = agentImpl;
	}

	/**
	 * 新辟一条线程进行下面这些操作
	 */
	@Override
	public final void run() {
		AgentConfig.resolveHostAddresses(AgentImpl.agentConfig.getConfigUrl(), 0, true);
		if (AgentImpl.agentConfig.isAsynchronous()) {

			AgentImpl.netHook = new NativeLicenseChecker(agentImpl, AgentImpl.agentConfig);
			// A failed check disables the agent and shuts it down before handler is set, so the
			// callbacks that depend on handler stay inactive.
			if (!AgentImpl.netHook.checkLicense()) {

				AgentImpl.netHook.logSoVersion();
				AgentImpl.agentEnabled = false;
				AgentImpl.log.error("BRAgent initialize net hook exception!");

				this.agentImpl.shutdown2();
				return;
			}

			AgentImpl.netHook.logSoVersion();
		}

		agentImpl.deviceHarvester.refresh();
		AgentImpl.harvestManager.getTimer().start();

		// handler类使用handler对象进行消息的posting
		agentImpl.handler = this.agentImpl.worker.getHandler();

		// 为了config使用
		AgentImpl.agentConfig.setHandler(this.agentImpl.handler);

		if (Build.VERSION.SDK_INT >= 14) {
			agentImpl.componentCallbacks = new UiCallbackListener();
			AgentImpl.appContext.registerComponentCallbacks(agentImpl.componentCallbacks);
		}
		AgentImpl.log.info(MessageFormat.format("Welvilio Agent v{0}, ClassRewriter v{1}", Agent
		        .getAgentVersion(), Agent.getClassRewriterVersion()));

		AgentImpl.log.info(MessageFormat.format("Application token: {0}", AgentImpl.agentConfig
		        .getSessionId()));

		// Message 3 is sent only if foreground readiness was marked before this point.
		if (agentImpl.foregroundReady) {
			agentImpl.handler.sendEmptyMessage(3);
		}

	}

}
