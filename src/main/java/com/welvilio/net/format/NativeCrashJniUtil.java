/*
 * Converts a native crash dump string into a CrashLog protobuf stamped with microseconds since
 * launch, the dump's first line as cause, an activity stream, a random GUID, device state and
 * package name. It stores that log as pending, then passes a CrashReport built from the same dump
 * to the crash handler.
 */
package com.welvilio.net.format;

import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.harvest.DeviceStateManager;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashDetail;
import welvilio.com.welvilio.agent.android.harvest.crash.CrashReport;
import welvilio.com.welvilio.agent.android.harvest.crash.ThreadSnapshot;
import welvilio.crash.CrashExceptionHandler;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.UUID;

public class NativeCrashJniUtil {

	private static final Logger logger = LoggerHolder.getLogger();

	public void throwNativeCrash(String errorInfo) {
		// Null or empty input is only logged; no log is built or reported.
		if (errorInfo == null || errorInfo.length() <= 0) {
			logger.error("Error native crash");
			return;
		}
		logger.error("Native crash : " + "\n" + errorInfo);
		// Uptime difference in milliseconds times 1000 gives microseconds, e.g. 2500 ms after
		// launch becomes 2,500,000.
		long exceptionTime = 1000 * (SystemClock.uptimeMillis() - AgentConfig.getInstance().getLaunchUptime());
		// The first line of the native dump is used as the cause
		int causedByEnd = errorInfo.indexOf("\n");
		// A dump without a newline is used whole as the cause.
		if (causedByEnd < 0) {
			causedByEnd = errorInfo.length();
		}
		String causedBy = "";
		// A dump starting with a newline leaves the cause empty.
		if (errorInfo.substring(0, causedByEnd).length() > 0) {
			causedBy = errorInfo.substring(0, causedByEnd);
		}
		String exceptionName = "Signal exception";

		PBSDKData.CrashLog.Builder realLog = PBSDKData.CrashLog.newBuilder();
		realLog.setStartTimeUs(exceptionTime);
		realLog.setCausedBy(causedBy);
		realLog.setExceptionName(exceptionName);
		realLog.setErrordump(errorInfo);
		new ThreadSnapshot();
		realLog.setActivityStream(ThreadSnapshot.buildActivityStream(exceptionTime));
		realLog.setCrashGuid(UUID.randomUUID().toString());

		realLog.setDevState(DeviceStateManager.getInstance().buildDeviceStateInfo());
		if (AgentConfig.appContext != null)
			realLog.setAppName(AgentConfig.appContext.getPackageName());

		CrashDetail.setPending(realLog);

		CrashExceptionHandler.getInstance().reportCrash(new CrashReport(errorInfo));
	}

}
