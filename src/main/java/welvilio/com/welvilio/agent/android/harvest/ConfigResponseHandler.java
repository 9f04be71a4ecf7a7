/*
 * Applies the server's config response to the agent. It records whether tracing is wanted, stores
 * the device key as app name, starts TCP pings to the listed addresses, keeps the result address
 * and ids, and starts a periodic DelayedHarvestTask timer. Harvester passes each fresh response to
 * handleConfigResponse; reprocessConfigResponse replays the stored one without repeating the
 * logging and persistence. The connected and needTrace flags it leaves behind feed Harvester's
 * trace checks, and UploadResponseManager can stop the timer.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.Context;
import android.content.SharedPreferences;

import welvilio.com.welvilio.agent.android.util.ResponseCodeLogger;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.traffic.TrafficState;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.agent.android.AgentController;
import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ConfigResponseHandler {
	private static Logger logger = LoggerHolder.getLogger();
	private AgentController agent;
	private Harvester configRequester;
	private AgentConfig agentSettings;
	private PBSDKTransfer.ConfigResponse configResponse;
	private int responseCode = 0;
	private String statMainId = "";
	private long monitorTime = 0L;
	private String resultAddress = "";
	private int recoveryCycle = 0;
	private boolean needTrace = true;
	private boolean connected = false;
	private long deviceIp = 0L;
	private static NativeTcpPing tcpPinger = NativeTcpPing.getInstance();
	private String[] pingAddresses = new String[0];
	private ScheduledExecutorService dataTimer;

	public ConfigResponseHandler(AgentController agent,
			Harvester configRequester) {
		this.agent = agent;
		this.needTrace = true;
		this.connected = false;
		this.configRequester = configRequester;
		this.agentSettings = this.configRequester.getAgentSettings();
	}

	/**
	 * Replaces the stored addresses and returns true when the count differs or some new address is
	 * missing from the current set. Order and duplicates are ignored, so current [a,b] with new
	 * [b,a], or current [a,b] with new [a,a], returns false and keeps the old array.
	 */
	private boolean updatePingAddresses(String[] addresses) {
		if (this.pingAddresses.length == addresses.length) {
			// Compare the new addresses against the current ones
			List list = Arrays.asList(this.pingAddresses);
			int flag = 0;
			String[] addrArray = addresses;
			for (int i = addresses.length, j = 0; j < i; ++j) {
				String addr = addrArray[j];
				if (!list.contains(addr)) {
					flag = 1;
					break;
				}
			}
			if (flag == 1) {
				this.pingAddresses = addresses;
				return true;
			} else {
				return false;
			}
		} else {
			this.pingAddresses = addresses;
			return true;
		}
	}

	public final void reprocessConfigResponse() {
		if (this.configResponse != null) {
			this.handleConfigResponse(this.configResponse, true);
		}
	}

	/**
	 * Does nothing but log unless the agent reports paused. With reprocess true, the response is
	 * not stored again and the next-interval and response-time preferences are not rewritten.
	 */
	public final void handleConfigResponse(PBSDKTransfer.ConfigResponse response, boolean reprocess) {
		if (this.agent.isPaused()) {
			if (!reprocess) {
				AgentConfig.logSink.info("BRAgent connect server success");
				logger.info("BRAgent connect server success");
				this.configResponse = response;
			}
			if (!reprocess) {
				logger.info("NextConInterval:" + response.getNextConInterval());
				ResponseCodeLogger.logResponseCode(response.getResponseCode());
				saveNextConInterval(response.getNextConInterval());
				saveResponseTime();
			}
			this.configRequester.setRetry(false);
			this.needTrace = response.getNeedTrace();
			this.configRequester.getDataHarvester().setActionTrace(response.getNeedActionTrace());
			// connected is set before the checks below, and the device-key, ping-address and
			// ping-start failures each clear it again before returning. A caller therefore sees
			// true only when none of those failed, or when tracing is off.
			this.connected = true;
			if (!this.needTrace) {
				AgentConfig.logSink.info("No need to trace from Config");
				logger.info("No need to trace from Config");
			} else {
				String appName = response.getDevicekey();
				if (appName == null || appName.length() <= 0) {
					logger.error("Server err : deviceKey null");
					this.connected = false;
					return;
				}
				this.agentSettings.setAppName(response.getDevicekey());// 存的devicekey
				String pingAddr = response.getPingAddress();
				if (pingAddr != null && pingAddr.length() > 0) {
					String[] addrArray;
					int len;
					boolean firstAddr;
					int i;
					String addr;
					// Pings restart only when updatePingAddresses reports a changed set, so
					// replaying the same response does not restart them. A string without ';' is
					// the single-address form.
					if (this.agentSettings.isTcpPingEnabled()) {
						if (!pingAddr.contains(";")) {
							logger.warn("Reveived old pingAddr : " + pingAddr);
							addrArray = new String[] { pingAddr };
							if (updatePingAddresses(addrArray)) {
								AgentConfig.resolveHostAddresses(pingAddr, 2, true);

								try {
									logger.info("startPing");
									tcpPinger.startPing(addrArray, 4000, 5000, 1, 30);
								} catch (Exception e) {
									logger.error("BRSDK-CR", e);
									this.connected = false;
									return;
								}
							}
						} else {
							addrArray = pingAddr.split(";");
							if (updatePingAddresses(addrArray)) {
								len = addrArray.length;
								firstAddr = true;

								// resolveHostAddresses gets true for the first address and false
								// for the rest.
								for (i = 0; i < len; ++i) {
									addr = addrArray[i];
									AgentConfig.resolveHostAddresses(addr, 2, firstAddr);
									firstAddr = false;
								}

								try {
									tcpPinger.startPing(addrArray, 4000, 5000, 1, 30);
								} catch (Exception e) {
									logger.error("BRSDK-CR", e);
									this.connected = false;
									return;
								}
							}
						}
					}
					// These fields are stored only after ping setup succeeded or was skipped; an
					// early return above leaves the previous values in place.
					this.deviceIp = response.getDeviceIp();
					this.monitorTime = response.getMonitorTime();
					this.recoveryCycle = response.getRecoveryCycle();
					this.responseCode = response.getResponseCode();
					this.resultAddress = response.getResultAddress();
					this.statMainId = response.getStatmainid();
					int i2 = this.recoveryCycle;
					// The timer is created once. With recoveryCycle 60, DelayedHarvestTask first
					// runs after 60 seconds and then every 60 seconds. Later responses do not
					// change the period until stopDataTimer clears dataTimer, and a cycle of 0
					// starts nothing.
					if (i2 != 0 && this.dataTimer == null) {
						DelayedHarvestTask dataHarvest = new DelayedHarvestTask();
						this.dataTimer = Executors.newScheduledThreadPool(1);
						this.dataTimer.scheduleAtFixedRate(dataHarvest, i2, i2, TimeUnit.SECONDS);
						logger.info("launch dataTimer success ...");
						AgentConfig.logSink.debug("launch data timer success ...");
					}
					// Host resolution uses the address as received, and the trailing '/' is added
					// afterwards when the URL path does not end with one. A path of "/up" or an
					// empty path both gain it. A malformed address is logged and kept unchanged.
					AgentConfig.resolveHostAddresses(this.resultAddress, 1, true);
					try {
						URL url = new URL(this.resultAddress);
						String path = url.getPath();

						if (!path.endsWith("/")) {
							this.resultAddress = this.resultAddress + "/";
						}
					} catch (MalformedURLException e) {
						logger.error("BRSDK-CR", e);
					}
					AgentConfig.logSink.debug("CR OK");
				} else {
					logger.error("Server err : pingAddress null");
					this.connected = false;
					return;
				}
			}
		} else {
			AgentConfig.logSink.info("BRAgent parse config response but hook exception!");
		}
	}

	public final void setConnected(boolean flag) {
		this.connected = false;
	}

	public final void setNeedTrace(boolean flag) {
		this.needTrace = true;
	}

	/**
	 * Shuts the executor down and clears the field so a later config response can create a new
	 * timer.
	 */
	public final void stopDataTimer() {
		if (this.dataTimer != null) {
			this.dataTimer.shutdown();
			this.dataTimer = null;
		}
	}

	public final ScheduledExecutorService getDataTimer() {
		return this.dataTimer;
	}

	public final String getResultAddress() {
		return this.resultAddress;
	}

	public final long getDeviceIp() {
		return this.deviceIp;
	}

	public final boolean isConnected() {
		return this.connected;
	}

	public final String getStatMainId() {
		return this.statMainId;
	}

	public final long getMonitorTimeValue() {
		return this.monitorTime;
	}

	public final long getMonitorTime() {
		return this.monitorTime;
	}

	public final boolean isNeedTrace() {
		return this.needTrace;
	}

	@Override
	public final String toString() {
		return "ConfigResponse { responseCode='" + this.responseCode + "', statMainId='" + this.statMainId
				+ "', monitorTime='" + this.monitorTime + "', resultAddress='" + this.resultAddress + "', recoveryCycle='"
				+ this.recoveryCycle + "', needTrace='" + this.needTrace + "'" + " }";
	}

	/**
	 * 保存config返回的nextConInterval
	 * 
	 * @param nextConInterval
	 */
	private static void saveNextConInterval(int nextConInterval) {
		// TrafficState.getContext must already return a context; commit writes the value
		// synchronously before returning.
		Context context = TrafficState.getContext();
		SharedPreferences sp = context.getSharedPreferences(
				"ConIntervalSP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("nextConInterval", nextConInterval);
		edit.commit();
	}

	/**
	 * 保存获取config的时间
	 */
	private static void saveResponseTime() {
		Context context = TrafficState.getContext();
		// Stores wall-clock milliseconds, unlike the uptime-based activity times.
		long currentTimeMillis = System.currentTimeMillis();
		SharedPreferences sp = context.getSharedPreferences(
				"configResponseTimeSP", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("configResponseTime",
				currentTimeMillis);
		edit.commit();
	}
}
