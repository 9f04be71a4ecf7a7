/*
 * Gathers one connection's request and response records and turns them into NetResult output.
 * Callers queue copies through addRequest and addResponse. drainResults later pairs the two queues
 * in order and copies fields from each response-queue entry onto its request-queue partner. When
 * timing is inconsistent, or only a response record was set, it adds a minimal record built from
 * the base record instead. fillResult hands all of this collector's state to
 * NetEventProcessor.handleTransfer.
 */
package welvilio.netdata;

import welvilio.httpparser.HttpResponseParser;
import welvilio.log.Logger;
import welvilio.log.LoggerHolder;
import welvilio.netcore.NetEventProcessor;
import welvilio.netcore.NetResultManager;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetTransferCollector {
	private static Logger logger;
	private int sourceType;
	private PBSDKData.NetResult.Builder baseRecord;
	private PBSDKData.NetResult.Builder requestRecord;
	private PBSDKData.NetResult.Builder responseRecord;
	private boolean closed;
	private boolean ended;
	public long timestamp;
	/**
	 * Stays -1 until setMode is called; isModeSet counts any non-zero value as set, including -1,
	 * while isBlockingMode is true only for 1.
	 */
	private int mode;
	private HttpResponseParser sendBuffer;
	private HttpResponseParser recvBuffer;
	private ConcurrentLinkedQueue responseQueue;
	private ConcurrentLinkedQueue requestQueue;
	public boolean needsSplit;
	private boolean sealed;
	public boolean fallbackAllowed;
	/**
	 * Set by addFallbackRecord; it stops later drainResults calls from adding another fallback,
	 * but is not rechecked inside one pairing loop.
	 */
	private boolean sentFallback;
	public boolean allowEmpty;
	/**
	 * Null when the second constructor received a null or empty port array.
	 */
	private int[] targetPorts;
	private int netType;
	private String url;

	/**
	 * allowEmpty is reset first and then taken from the parameter; a non-null base record is
	 * stamped with the current activity name and id.
	 */
	public NetTransferCollector(PBSDKData.NetResult.Builder baseRecord, int netType, boolean allowEmpty) {
		this.closed = false;
		this.ended = false;
		this.timestamp = 0;
		this.mode = -1;
		this.sendBuffer = new HttpResponseParser(0);
		this.recvBuffer = new HttpResponseParser(0);
		this.responseQueue = new ConcurrentLinkedQueue();
		this.requestQueue = new ConcurrentLinkedQueue();
		this.needsSplit = false;
		this.sealed = false;
		this.fallbackAllowed = false;
		this.sentFallback = false;
		this.allowEmpty = false;
		this.baseRecord = baseRecord;
		this.netType = netType;
		if(this.baseRecord != null) {
			this.baseRecord.setActivityName(ActivityInfo.getActivityName());
			this.baseRecord.setActivityId(ActivityInfo.getActivityId());
		}

		this.allowEmpty = allowEmpty;
	}

	/**
	 * Uses netType -1 and allowEmpty true; the ports are copied element by element, so later
	 * changes to the caller's array don't reach this collector.
	 */
	public NetTransferCollector(PBSDKData.NetResult.Builder baseRecord, int[] ports, String url) {
		this(baseRecord, -1, true);
		if(ports != null && ports.length > 0) {
			int length = ports.length;
			this.targetPorts = new int[length];

			for(int i = 0; i < length; ++i) {
				this.targetPorts[i] = ports[i];
			}
		}
		else {
			this.targetPorts = null;
		}

		this.url = url;
	}

	/**
	 * Carries only the socket id, connect, SSL, activity and device-state data from the base
	 * record, plus the response record's start time, so responseRecord must be set.
	 */
	private void addFallbackRecord(ArrayList list) {
		PBSDKData.NetResult.Builder builder = PBSDKData.NetResult.newBuilder();
		builder.setSocketId(this.baseRecord.getSocketId());
		builder.setStartTimeUs(this.responseRecord.getStartTimeUs());
		builder.setConnectTimeUs(this.baseRecord.getConnectTimeUs());
		builder.setSsltimeUs(this.baseRecord.getSsltimeUs());
		builder.setActivityName(this.baseRecord.getActivityName());
		builder.setActivityId(this.baseRecord.getActivityId());
		builder.setDevState(this.baseRecord.getDevState());
		PBSDKData.NetResult result = builder.build();
		list.add(PBSDKData.NetResult.newBuilder(result));
		this.sentFallback = true;
	}

	public static boolean isLocalAddress(PBSDKData.NetResult.Builder builder) {
		String ip = NetResultManager.ipToString(((int)builder.getTargetIp()));
		return ip.trim().length() == 0 || ip.startsWith("127.") || ip.contains("::1");
	}

	/**
	 * Returns the same result object it was given; all processing happens in
	 * NetEventProcessor.handleTransfer, using this collector's current state.
	 */
	public final PBSDKData.NetResult fillResult(int type, PBSDKData.NetResult result, byte[] data) {
		NetEventProcessor.handleTransfer(this, type, result, this.baseRecord, this.mode, this.requestRecord, this.responseRecord, this.sendBuffer, this.recvBuffer, this.url, data);
		return result;
	}

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public final void setRecords(PBSDKData.NetResult.Builder requestRecord, PBSDKData.NetResult.Builder responseRecord) {
		this.requestRecord = requestRecord;
		this.responseRecord = responseRecord;
	}

	public final void setUrl(String url) {
		// Copies the string, so a null url throws NullPointerException.
		this.url = new String(url);
	}

	/**
	 * The flag is ignored, and any call seals the collector.
	 */
	public final void seal(boolean flag) {
		this.sealed = true;
	}

	public final boolean isSealed() {
		return this.sealed;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Queues a snapshot built from the builder, so later edits to the caller's builder don't
	 * change what is queued.
	 */
	public final void addResponse(PBSDKData.NetResult.Builder builder) {
		this.responseQueue.add(PBSDKData.NetResult.newBuilder(builder.build()));
	}

	public final void markEnded(boolean flag) {
		this.ended = true;
	}

	public final int[] getTargetPorts() {
		return this.targetPorts;
	}

	/**
	 * The outcome depends on the queue sizes. With no requests, it adds at most one fallback. With
	 * fewer responses than requests, it emits nothing and leaves both queues for a later call.
	 * Otherwise it drains the pairs in order.
	 */
	public final ArrayList drainResults() {
		PBSDKData.NetResult.Builder partner;
		ArrayList list = new ArrayList();

		if(this.responseQueue.size() <= 0) {
			logger.debug(this.baseRecord.getSocketId() + ", no transferData");
		}

		int requestCount = this.requestQueue.size();
		int responseCount = this.responseQueue.size();
		if(requestCount == 0) {
			if(this.responseRecord != null && this.requestRecord == null && !this.sentFallback) {
				this.addFallbackRecord(list);
			}
		}
		else if(responseCount >= requestCount && !this.sentFallback) {
			// Polls exactly requestCount entries; because responseCount is at least that large,
			// each response poll here finds an entry unless another thread has taken it.
			PBSDKData.NetResult.Builder current = (PBSDKData.NetResult.Builder)this.requestQueue.poll();
			int index = 1;
			while(current != null && requestCount >= index) {
				partner = (PBSDKData.NetResult.Builder)this.responseQueue.poll();
				current.setSocketId(this.baseRecord.getSocketId());
				// A partner that starts at or after its request-queue entry produces a fallback
				// record instead of a merged one.
				if(partner.getStartTimeUs() >= current.getStartTimeUs()) {
					logger.info("过滤元素接收时间小于元素请求时间的数据....");
					this.addFallbackRecord(list);
				}
				else {
					// Example: start 1000 and end 1000 with 512 response bytes gives 0, which
					// becomes 999, so a non-empty download never reports zero time.
					int downloadTime = ((int)(current.getEndTimeUs() - current.getStartTimeUs()));
					if(current.getResponseDataSize() != 0 && downloadTime == 0) {
						downloadTime = 999;
					}

					current.setDownloadTimeUs(downloadTime);
					// The merged record takes the partner's start time, and request time is the
					// partner's end minus that start, for example 800 - 500 = 300.
					long startTime = partner.getStartTimeUs();
					current.setStartTimeUs(startTime);
					current.setSsltimeUs(partner.getSsltimeUs());
					current.setRequestDataSize(partner.getRequestDataSize());
					current.setRequestHeader(partner.getRequestHeader());
					current.setRequestUrl(partner.getRequestUrl());
					current.setRequestTimeUs(((int)(partner.getEndTimeUs() - startTime)));
					current.setActivityName(partner.getActivityName());
					current.setActivityId(partner.getActivityId());
					current.setDevState(partner.getDevState());
					PBSDKData.NetResult result = current.build();
					list.add(PBSDKData.NetResult.newBuilder(result));
				}

				++index;
				current = requestCount >= index ? (PBSDKData.NetResult.Builder)this.requestQueue.poll() : null;
			}

			if(this.responseQueue.size() > 0) {
				// Loops over a snapshot array, so removing entries from the live queue does not
				// disturb the iteration.
				PBSDKData.NetResult.Builder[] buffer = new PBSDKData.NetResult.Builder[this.responseQueue.size()];
				PBSDKData.NetResult.Builder[] pending = (PBSDKData.NetResult.Builder[])this.responseQueue.toArray(buffer);
				int count = pending.length;
				int i;
				// Leftover responses with errorId 0 or 642 are skipped. For any other error, the
				// inspected entry is removed from the queue and emitted.
				for(i = 0; i < count; ++i) {
					PBSDKData.NetResult.Builder item = pending[i];
					int errorId = item.getErrorId();
					if(errorId == 0) {
						continue;
					}

					if(errorId == 642) {
						continue;
					}

					partner = item;
					this.responseQueue.remove(item);
					logger.info("TransferData { netId=\'" + partner.getSocketId() + "\' " + "start=\'" + partner.getStartTimeUs() + "\' " + "end=\'" + partner.getEndTimeUs() + "\' " + "reqTime=\'" + partner.getRequestTimeUs() + "\' " + "reqURL=\'" + partner.getRequestUrl() + "\' " + "reqHeader=\'" + partner.getRequestHeader() + "\' " + "reqSize=\'" + partner.getRequestDataSize() + "\' " + "respTime=\'" + partner.getResponseTimeUs() + "\' " + "respHeader=\'" + partner.getResponseHeader() + "\' " + "respSize=\'" + partner.getResponseDataSize() + "\' " + "downloadTime=\'" + partner.getDownloadTimeUs() + "\' " + "errCode=\'" + partner.getErrorId() + "\' " + "}");
					PBSDKData.NetResult built = partner.build();
					list.add(PBSDKData.NetResult.newBuilder(built));
				}
			}	
		}		

		return list;
	}

	public final void addRequest(PBSDKData.NetResult.Builder builder) {
		this.requestQueue.add(PBSDKData.NetResult.newBuilder(builder.build()));
	}

	public final void close(boolean flag) {
		this.closed = true;
	}

	public final int getSourceType() {
		return this.sourceType;
	}

	public final boolean isEnded() {
		return this.ended;
	}

	public final boolean isClosed() {
		return this.closed;
	}

	public final boolean isBlockingMode() {
		return this.mode == 1 ? true : false;
	}

	public final PBSDKData.NetResult.Builder getBaseRecord() {
		return this.baseRecord;
	}

	public final String getUrl() {
		return this.url;
	}

	/**
	 * Returns the live queue, not a copy, so changes made through it affect later drainResults
	 * calls.
	 */
	public final ConcurrentLinkedQueue getResponses() {
		return this.responseQueue;
	}

	public final ConcurrentLinkedQueue getRequests() {
		return this.requestQueue;
	}

	/**
	 * True for the initial -1 and for any mode other than 0.
	 */
	public final boolean isModeSet() {
		return this.mode != 0 ? true : false;
	}

	public final int getNetType() {
		return this.netType;
	}

	public final int getLocalPort() {
		// Returns 0 when there is no base record.
		return this.baseRecord != null ? this.baseRecord.getLocalport() : 0;
	}

	public final String toString() {
		// Example: the port-based constructor with no base record prints "-1:0".
		return this.netType + ":" + this.getLocalPort();
	}

	static {
		// The logger is set once at class load and shared by every collector.
		NetTransferCollector.logger = LoggerHolder.getLogger();
		NetTransferCollector.class.getName();
	}
}
