/*
 * Builds the InteractResult for one activity interaction. Finished method records drained from
 * MethodTracer become method and thread builders. The CPU and memory samples from
 * CpuMemorySampler.drainSamples() are added. FpsMonitor records inside the activity's time window
 * become lag results. The static method and thread collections serve as scratch space for one call
 * and are emptied before it returns. The lag step reads the monitor time through the listener
 * given to setListener.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.Build;

import welvilio.com.welvilio.agent.android.MethodTracer;
import com.welvilio.agent.android.AgentConfig;
import com.welvilio.sdk.proto.PBSDKData;

import welvilio.log.Logger;
import welvilio.log.LoggerHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 交互结果收集器
 *
 */
public final class InteractResultCollector {
	private Logger logger = LoggerHolder.getLogger();

	private Harvester listener;

	private static ArrayList methodInfos;
	/**
	 * Keyed by category, thread id and thread type. Insertion order keeps threads in the order
	 * they were first seen.
	 */
	private static LinkedHashMap threadInfos;

	static {
		new ReentrantLock();
	}

	private static InteractResultCollector instance = null;

	private InteractResultCollector() {
		methodInfos = new ArrayList();
		threadInfos = new LinkedHashMap();
	}

	public static InteractResultCollector getInstance() {
		if (instance == null) {
			instance = new InteractResultCollector();
		}
		return instance;
	}

	/**
	 * Example: uptime 12,345 ms with launch at 10,000 ms gives 2,345,000 µs.
	 */
	private static long toRelativeUs(long uptimeMillis) {
		return (uptimeMillis - AgentConfig.getInstance().getLaunchUptime()) * 1000;
	}

	public void setListener(Harvester listener) {
		this.listener = listener;
	}

	public PBSDKData.InteractResult.Builder buildInteractResult(PBSDKData.ActivityInfo.Builder interactActivityInfo) {
		LinkedHashMap msMap = MethodTracer.getInstance().drainFinished();
		if (msMap.size() > 0) {
			Iterator iterator = msMap.values().iterator();
			while (iterator.hasNext()) {
				MethodRecord record = (MethodRecord) iterator.next();
				// Records that started before the launch uptime are skipped, which keeps the
				// relative times from going negative.
				if(record.getStartTime() >= AgentConfig.getInstance().getLaunchUptime()) {
					PBSDKData.MethodInfo.Builder methodInfo = PBSDKData.MethodInfo.newBuilder();
					long startTime = toRelativeUs(record.getStartTime());
					long endTime = toRelativeUs(record.getEndTime());
					if (endTime == startTime) { // 开始时间和结束时间对应的us相同时，结束时间改为大一点的值
						// Both values are whole milliseconds times 1000, so a call shorter than 1
						// ms gives equal ends. A start of 2,345,000 then ends at 2,345,999.
						endTime += 999;
					}
					methodInfo.setStartTimeUs(startTime);
					methodInfo.setEndTimeUs(endTime);
					methodInfo.setName(record.getDisplayName());
					methodInfo.setTid(record.getThreadId());

					// Only a non-empty URL is set. Records built without one carry an empty
					// string.
					if (record.getRequestUrl().length() > 0) {
						methodInfo.setRequestUrl(record.getRequestUrl());
					}

					methodInfos.add(methodInfo);

					// 构建唯一key: category, threadId and threadType.
					String threadKey = record.getCategory() + "_" + record.getThreadId() + "_" + record.getThreadType();
					// Only the first record for a key creates its ThreadInfo, with zero start and
					// end times. Later records on that thread add method entries only.
					if (!threadInfos.keySet().contains(threadKey)) {
						PBSDKData.ThreadInfo.Builder threadInfo = PBSDKData.ThreadInfo.newBuilder();
						threadInfo.setStartTimeUs(0);
						threadInfo.setEndTimeUs(0);
						threadInfo.setName(record.getCategory());
						threadInfo.setTid(record.getThreadId());
						threadInfo.setType(record.getThreadType());
						threadInfos.put(threadKey, threadInfo);
					}
				}
			}
		}

		PBSDKData.InteractResult.Builder interactResult = PBSDKData.InteractResult.newBuilder();

		logger.info("methodInfoList" + methodInfos.size());
		logger.info("threadInfoList" + threadInfos.size());

		// An exception here is logged and ends assembly early, but the lists below are still
		// cleared and the partial result is returned.
		try {
			for (PBSDKData.MethodInfo.Builder m : (ArrayList<PBSDKData.MethodInfo.Builder>) methodInfos) {
				interactResult.addMethodInfos(m);
			}

			Collection c = threadInfos.values();
			for (Iterator it = c.iterator(); it.hasNext();) {
				PBSDKData.ThreadInfo.Builder td = (PBSDKData.ThreadInfo.Builder) it.next();
				interactResult.addThreads(td);
			}

			ArrayList samples = CpuMemorySampler.drainSamples();
			for (PBSDKData.MemoryCpuInfo.Builder s : (ArrayList<PBSDKData.MemoryCpuInfo.Builder>) samples) {
				interactResult.addMemoryCpuInfo(s);
			}

			/*
			 * fps信息
			 */
			if (Build.VERSION.SDK_INT >= 16) {
				for (Object item : FpsMonitor.fpsRecords) {
					FpsBean record = (FpsBean) item;
					// Records older than the activity start are queued for removal without being
					// reported, so they are dropped. Example, with a window of 2,000,000 to
					// 5,000,000 µs: a record at 1,500,000 is dropped, 3,000,000 is reported, and
					// 6,000,000 stays for a later call.
					if (interactActivityInfo.getStartTimeUs() > record.occurTime) {
						lagResults.add(record);
					}
					if ((interactActivityInfo.getStartTimeUs() <= record.occurTime) && (record.occurTime <= interactActivityInfo.getEndTimeUs())) {

						PBSDKData.LagResult.Builder var = PBSDKData.LagResult.newBuilder();
						var.setFps(record.fpsValue);
						var.setDevState(record.deviceStateInfo);
						long relativeTime = record.occurTime;
						long start = listener.getResponseHandler().getMonitorTime() * 1000;
						// The lag start is the record's offset from launch plus the response
						// handler's monitor time scaled by 1000.
						var.setStartTimeUs(relativeTime + start);

						interactResult.addLagResult(var);
						lagResults.add(record);

					}
				}
				// Removing after the loop avoids changing fpsRecords while the for-each walks it,
				// which would throw ConcurrentModificationException.
				FpsMonitor.fpsRecords.removeAll(lagResults);
				lagResults.clear();
			}

		} catch (Exception e) {
			logger.error("BRSDK-IR", e);
		}
		methodInfos.clear();
		threadInfos.clear();

		// The built method and thread entries are logged only when interaction reporting is
		// enabled and the agent is initialized.
		if (AgentConfig.getInstance().isInteractReportEnabled() && AgentConfig.initialized) {
			List methodInfoList = interactResult.getMethodInfosBuilderList();
			Iterator iterator1 = methodInfoList.iterator();
			while (iterator1.hasNext()) {
				PBSDKData.MethodInfo.Builder builder = (PBSDKData.MethodInfo.Builder) iterator1.next();
				logger.info("MethodInfo {" + builder.getName() + "_" + builder.getStartTimeUs() + "_" + builder.getEndTimeUs() + "_" + builder.getTid() + "_"
						+ builder.getRequestUrl() + "}");
			}

			List threadInfoList = interactResult.getThreadsBuilderList();
			for (Iterator it = threadInfoList.iterator(); it.hasNext();) {
				PBSDKData.ThreadInfo.Builder builder = (PBSDKData.ThreadInfo.Builder) it.next();
				logger.info("ThreadInfo {" + builder.getName() + "_" + builder.getTid() + "_" + builder.getType() + "}");
			}
		}
		return interactResult;
	}

	/**
	 * Holds the records queued for removal in one call and is cleared once they are removed.
	 */
	private static List lagResults = Collections.synchronizedList(new ArrayList());

}
