/*
 * Captures one reading of app CPU and memory from DeviceStateManager plus the time since launch in
 * microseconds. It turns that reading into a MemoryCpuInfo builder, replacing out-of-range values
 * with fixed ones.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData;

public final class CpuMemorySnapshot {

	private float appCpu;
	private long startTimeUs;
	private float appMemory;

	public CpuMemorySnapshot() {

		long currentMs = SystemClock.uptimeMillis();
		long startMs = AgentConfig.getInstance().getLaunchUptime();
		// Example: uptime 12,500 ms with launch at 10,000 ms gives 2,500,000 µs.
		startTimeUs = (currentMs - startMs) * 1000;

		DeviceStateManager ds = DeviceStateManager.getInstance();

		appMemory = (float) ds.getAppMemory();
		appCpu = (float) ds.getAppCpu();
	}

	public PBSDKData.MemoryCpuInfo.Builder buildSample() {
		PBSDKData.MemoryCpuInfo.Builder memoryCpuInfo = PBSDKData.MemoryCpuInfo.newBuilder();
		// CPU 1%-100%,如果cpu使用率小于等于0时，设为1.11%，如果cpu使用率大于等于100时，设为88.88%
		if (appCpu <= 0.0) {
			appCpu = 1.11f;
		}
		if (appCpu >= 100.0) {
			appCpu = 88.88f;
		}
		memoryCpuInfo.setAppCpu(appCpu);
		// 内存使用率1%-100%
		if (appMemory <= 0.0) {
			appMemory = 1.11f;
		}
		// Memory uses > rather than >=, so a reading of exactly 100 passes unchanged, whereas a
		// CPU reading of 100 becomes 88.88.
		if (appMemory > 100) {
			appMemory = 88.88f;
		}
		memoryCpuInfo.setAppMemory(appMemory);

		memoryCpuInfo.setStartTimeUs(startTimeUs);

		return memoryCpuInfo;
	}

	public PBSDKData.MemoryCpuInfo.Builder buildSampleAt(long currentMs) {
		PBSDKData.MemoryCpuInfo.Builder memoryCpuInfo = PBSDKData.MemoryCpuInfo.newBuilder();

		// CPU 1%-100%,如果cpu使用率小于等于0时，设为1.11%，如果cpu使用率大于等于100时，设为88.88%
		if (appCpu <= 0.0) {
			appCpu = 1.11f;
		}
		if (appCpu >= 100.0) {
			appCpu = 88.88f;
		}
		memoryCpuInfo.setAppCpu(appCpu);
		// 内存使用率1%-100%
		if (appMemory <= 0.0) {
			appMemory = 1.11f;
		}
		if (appMemory > 100) {
			appMemory = 88.88f;
		}
		memoryCpuInfo.setAppMemory(appMemory);

		// The time comes from currentMs rather than the constructor's reading, so this snapshot
		// can be stamped with another moment.
		long startMs = AgentConfig.getInstance().getLaunchUptime();
		memoryCpuInfo.setStartTimeUs((currentMs - startMs) * 1000);

		return memoryCpuInfo;
	}
}
