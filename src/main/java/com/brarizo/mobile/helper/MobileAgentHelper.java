/*
 * A single background thread collects analytics records as JSON objects, keeps them in memory and
 * on disk, and uploads them in batches. These records are sessions, page starts and ends, custom
 * events and device info. It also fetches an online configuration and serves recommendation
 * requests. Public methods check their arguments on the caller's thread and post the rest to this
 * thread's Handler, so JSON building and network I/O run in posting order on one thread. The first
 * posted task calls ensureInitialized, which queues the config handshake at the front of the
 * queue, loads the saved cache and adds session and user-info records. addRequest appends each
 * record, saves the cache and decides from the handshake state, report policy, interval and count
 * whether to post a SendRequests upload. createInstance must run before any other method, because
 * handler stays null until the looper is prepared.
 */
package com.brarizo.mobile.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.utils.BFDUtils;
import com.brarizo.mobile.utils.DeviceUtils;
import com.brarizo.mobile.utils.HttpUtils;
import com.brarizo.mobile.utils.SaveUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class MobileAgentHelper extends HandlerThread implements Handler.Callback {

	/**
	 * The lock and condition let createInstance block until onLooperPrepared has built the
	 * handler. handlerReadyState records that the signal was given, so a waiter that arrives late
	 * does not block forever.
	 */
	private final Lock lock = new ReentrantLock();
	private final Condition handlerReady = lock.newCondition();
	private boolean handlerReadyState = false;

	/**
	 * Sent to the recommend caller's Handler as Message.obj. When the reply is missing or
	 * unsuccessful, the id is an empty string and the result is an empty array.
	 */
	public static class RecommendResult {
		public RecommendResult(String reqid, JSONArray result) {
			this.recommendRequestId = reqid;
			this.result = result;
		}

		public String recommendRequestId;
		public JSONArray result;
	}

	/**
	 * Built eagerly; its thread is started only by createInstance.
	 */
	private static MobileAgentHelper helper = new MobileAgentHelper();
	/**
	 * Cleared by ensureInitialized so one-time setup runs once per process; onPageStart also
	 * checks for a session timeout only once it is false.
	 */
	private static boolean firstTime = true;
	/**
	 * Set only when a config reply starts with 0; until then addRequest caches records but never
	 * uploads them.
	 */
	private static boolean handShake = false;
	/**
	 * True once a config attempt has got past its early returns, whatever the reply; addRequest
	 * uses it so at most one new attempt is queued at a time.
	 */
	private boolean isComplete = false;
	/**
	 * appkey is set by the config task, gid by that task or parseConfig, and sid by
	 * sendNewSession; SendRequests and recommend read all three.
	 */
	private String appkey, gid, sid;
	/**
	 * Time of the last app-type page end, starting at construction; onPageStart compares it with
	 * the session timeout.
	 */
	private long lastSessoinTime = System.currentTimeMillis();

	/**
	 * Pending records: replaced by the disk cache in ensureInitialized, appended in addRequest,
	 * and reset to empty after an upload ends in success or a server error.
	 */
	private JSONArray requests = new JSONArray();
	/**
	 * Holds pageName+pageType keys of pages started but not yet ended; copy-on-write, so iteration
	 * on one caller thread does not throw while another thread changes the list.
	 */
	private List<String> methodList = new CopyOnWriteArrayList<String>();
	/**
	 * Bound to this thread's looper; null until onLooperPrepared runs.
	 */
	private Handler handler;

	public static MobileAgentHelper createInstance() {
		// start() runs the looper on the new thread; waiting here ensures handler is non-null when
		// the instance is returned.
		helper.start(); // we must wait handler ready.
		helper.waitHandlerReady();

		return helper;
	}

	private MobileAgentHelper() {
		this("BfdHandlerThread");
	}

	private MobileAgentHelper(String name) {
		super(name);
	}

	/**
	 * Runs on the new thread before its loop starts, so the handler exists before any posted task
	 * can run.
	 */
	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();

		handler = new Handler(helper.getLooper(), this);

		lock.lock();
		handlerReadyState = true;
		handlerReady.signal();
		lock.unlock();
	}

	private void waitHandlerReady() {
		lock.lock();
		try {
			// The loop re-checks the flag after spurious wakeups and skips waiting entirely if the
			// signal came first.
			while (!handlerReadyState) {
				handlerReady.await();
			}
		} catch (InterruptedException e) {
			// your handler can't be notified...
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Returning false leaves messages to the Handler's default handling; all work here is posted
	 * as Runnables, which never reach this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * runs the one-time initialization on first use
	 * 
	 * @param context
	 */
	private synchronized void ensureInitialized(Context context) {
		// A null context returns before firstTime is cleared, so a later call with a context can
		// still initialise.
		if (context == null) {
			return;
		}

		if (!firstTime) {
			return;
		}
		// Cleared before any setup step, so if a later step throws, the setup is not retried.
		firstTime = false;
		// The crash handler is installed only when enabled, which onInit sets from its isCatch
		// argument.
		if (Configuration.getInstance().getCatchUncaughtExceptions()) {
			CrashHandler crashHandler = new CrashHandler();
			crashHandler.init(context);
		}
		DeviceUtils.getDevice(context);
		getOnlineConfig(context);
		// The loaded cache replaces the in-memory array, so records saved by an earlier run go out
		// with the next batch.
		requests = SaveUtils.loadMessages(context);
		// This runs now, before the config task just queued, so the session record is only cached
		// and goes out with a later upload.
		sendNewSession(context);
		sendUserInfo(context);
	}

	/**
	 * get onlineConfig
	 * 
	 * @param context
	 */
	private void getOnlineConfig(final Context context) {
		// Posting at the front makes the handshake run before tasks already queued, so their
		// addRequest calls can see handShake set.
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				JSONObject request = new JSONObject();

				try {
					// The appkey comes from Configuration, then the manifest meta-data, then the
					// saved preference. If none is found, the return skips setting isComplete, so
					// addRequest queues no further attempt.
					appkey = Configuration.getInstance().getAppkey();
					if (BFDUtils.isEmpty(appkey)) {
						appkey = DeviceUtils.getMetaDate(context,
								"BFD_APPKEY");
						if (BFDUtils.isEmpty(appkey)) {
							appkey = SaveUtils.getSPString(context, "bfd_appkey");
							if (BFDUtils.isEmpty(appkey)) {
								Log.e("BfdAgent", "your appkey is invalid");
								return;
							}
						}
					}
					// The key found is saved so later runs can fall back to it.
					SaveUtils.saveString2Sp(context, "bfd_appkey", appkey);
					request.put("appkey", appkey);
					gid = SaveUtils.getSPString(context, "bfd_gid");
					// A stored gid is sent only if it is non-null, shorter than 50 characters and
					// neither of the two listed values; otherwise parseConfig takes the gid from
					// the reply.
					if (gid != null && gid.length() < 50 && !"020000000000".equals(gid) && !"ffffffffffff".equals(gid)) {
						request.put("gid", gid);
					}
					request.put("v", "1.0.3");
					JSONObject params = new JSONObject();
					params.put("mac", DeviceUtils.getMac(context));
					params.put("imei", DeviceUtils.imei);
					params.put("imsi", DeviceUtils.imsi);
					request.put("requests", params);

				} catch (JSONException e) {
				}
				// getBytes() without a charset uses the platform default.
				byte[] bytes = JSONObjectInstrumentation.toString(request).getBytes();
				// The host comes from Configuration or else the saved preference, which is copied
				// back into Configuration; with neither, the task returns before isComplete is
				// set.
				String host = Configuration.getInstance().getHost();
				if (BFDUtils.isEmpty(host)) {
					host = SaveUtils.getSPString(context, "bfd_host");
					if (BFDUtils.isEmpty(host)) {
						if (Configuration.getInstance().getDebugMode()) {
							Log.e("BfdAgent", "your host is null");
						}
						return;
					} else {
						Configuration.getInstance().setHost(host);
					}
				}
				// A missing filename does not stop the request; the empty value is passed on to
				// the HTTP helper.
				String filename = Configuration.getInstance().getFileName();
				if (BFDUtils.isEmpty(filename)) {
					filename = SaveUtils.getSPString(context, "bfd_filename");
					if(!BFDUtils.isEmpty(filename)){
						Configuration.getInstance().setFileName(filename);
					}
				}
				String content = null ;
				// Request type 2 selects the HTTPS helper, which also takes context and filename;
				// any other value uses plain HTTP.
				if(Configuration.getInstance().getRequestType() == 2) {
					content = HttpUtils.httpsRequest(context,host,filename,Configuration.getInstance().getConfigURL(), bytes, "POST", null);
				} else {
					content = HttpUtils.httpRequest(host,Configuration.getInstance().getConfigURL(), bytes, "POST", null);
				}
				// Any reply, or none, marks the attempt complete, even if the handshake failed;
				// this lets addRequest try again later.
				isComplete = true;
				// The reply is a JSON array whose element 0 is the status, with 0 meaning success.
				// A parse error leaves handShake false, and since isComplete is set, the next
				// addRequest starts a new attempt.
				if (!BFDUtils.isEmpty(content)) {
					try {
						JSONArray jsonArray = JSONArrayInstrumentation.init(content);
						if (jsonArray.getInt(0) == 0) {
							handShake = true;
							parseConfig(context, jsonArray);
						}
					} catch (Exception e) {

					}
				}
			}
		});

	}

	/**
	 * parse config
	 * 
	 * @param context
	 * @param content
	 */
	private void parseConfig(Context context, JSONArray content) {
		try {
			// Element 2 must be a JSONObject. getString throws for a missing key, and the catch
			// below then skips every later key. For example, a reply without mEnc leaves report
			// policy, interval, request type and cache limit at their earlier values.
			JSONObject config = (JSONObject) content.get(2);
			if (config != null) {
				gid = config.getString("gid");
				if (!BFDUtils.isEmpty(gid)) {
					SaveUtils.saveString2Sp(context, "bfd_gid", gid);
				}
				String sessionMilliStr = config.getString("mSessionMillis");
				if (!BFDUtils.isEmpty(sessionMilliStr)) {
					Configuration.getInstance().setSessionTimeoutMillis(Long.valueOf(sessionMilliStr));
				}
				String mEnc = config.getString("mEnc");
				if(!BFDUtils.isEmpty(mEnc)) {
					Configuration.getInstance().setEnc(Integer.valueOf(mEnc));
				}
				String reportPolicyStr = config.getString("mReportPolicy");
				// The policy is 1, batched, unless the value is exactly "by_realtime", which gives
				// 2, send on every record.
				int reportPolicy = 1;
				if(!BFDUtils.isEmpty(reportPolicyStr) && reportPolicyStr.equals("by_realtime")) {
					reportPolicy = 2;
				}
				Configuration.getInstance().setReportPolicy(reportPolicy);
				if(reportPolicy == 1) {
					String intervalStr = config.getString("mInterval");
					if(!BFDUtils.isEmpty(intervalStr)) {
						// Clamped to 30 s through 1 h: 5000 becomes 30000, 7200000 becomes
						// 3600000, and 60000 stays. A non-numeric value throws, and the exception
						// is caught below.
						long interval = Long.valueOf(intervalStr);
						interval = interval < 30000L ? 30000L : interval;
						interval = interval > 3600000L ? 3600000L : interval;
						Configuration.getInstance().setReportInterval(interval);
					}
				}
				String mRequestTypeStr = config.getString("mRequestType");
				if(!BFDUtils.isEmpty(mRequestTypeStr)) {
					int mRequestType = Integer.valueOf(mRequestTypeStr);
					Configuration.getInstance().setRequestType(mRequestType);
				}
				String cacheLimit = config.getString("cached_request_limit");
				if(!BFDUtils.isEmpty(cacheLimit)) {
					int mcacheLimitNum = Integer.valueOf(cacheLimit);
					Configuration.getInstance().setCacheLimit(mcacheLimitNum);
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * send user info
	 * 
	 * @param context
	 */
	private void sendUserInfo(final Context context) {
		// Posted normally, so it runs after the front-of-queue config task, and its record can be
		// uploaded if that handshake succeeded.
		handler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject request = new JSONObject();
				try {
					request.put("method", "MUserInfo");
					request.put("model", DeviceUtils.model);
					request.put("osversion", DeviceUtils.osversion);
					request.put("brand", DeviceUtils.brand);
					request.put("resolution", DeviceUtils.resolution);
					request.put("operator", DeviceUtils.operator);
					request.put("phone_number", DeviceUtils.phoneNumber);
					request.put("imei", DeviceUtils.imei);
					request.put("imsi", DeviceUtils.imsi);
					request.put("mac", DeviceUtils.getMac(context));
					request.put("appversion", DeviceUtils.appVersion);
					request.put("package", DeviceUtils.packageName);
					request.put("os", "android");
					// The channel comes from Configuration, else the BFD_CHANNEL manifest
					// meta-data; if it is null, put leaves the key out.
					String channel = Configuration.getInstance().getChannel();
					if(BFDUtils.isEmpty(channel)){
						channel = DeviceUtils.getMetaDate(context, "BFD_CHANNEL");
					}
					request.put("aid", DeviceUtils.getAndroidID(context));
					request.put("channel", channel);
					// Any exception drops the user-info record.
					addRequest(context, request);
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * send new session
	 * 
	 * @param context
	 */
	private synchronized void sendNewSession(Context context) {
		// Every later record gets this id from addRequest until the next session starts.
		sid = BFDUtils.generateSessionId();
		// get location information as soon as possible
		DeviceUtils.getLocation(context);
		JSONObject request = new JSONObject();
		try {
			request.put("method", "MSession");
			request.put("network", DeviceUtils.getNetType(context));
			request.put("net_ip", DeviceUtils.getNetIp(context));
			request.put("gps_lat", DeviceUtils.gpsLat);
			request.put("gps_lng", DeviceUtils.gpsLng);

			addRequest(context, request);
		} catch (JSONException e) {

		}
	}


	/**
	 * add request the cache
	 * 
	 * @param context
	 * @param request
	 */
	private synchronized void addRequest(Context context, JSONObject request) {
		// synchronized on this instance, like sendNewSession and ensureInitialized, so appends,
		// saves and send decisions do not interleave.
		if (request == null) {
			return;
		}
		long currentTime = System.currentTimeMillis();

		try {
			// These fields are written into the caller's object; for onEventJSON that is the
			// params object itself.
			request.put("sid", sid);
			request.put("ctime", BFDUtils.getCurrentTime());
		} catch (JSONException e) {
		}
		if(Configuration.getInstance().getDebugMode()) {
			Log.d("BfdAgent", JSONObjectInstrumentation.toString(request));
		}
		// The record is appended and the whole cache saved before any network check, so records
		// made offline survive a restart.
		requests.put(request);
		SaveUtils.saveMessages(context, requests);

		// With no network the record just stays cached.
		if (!DeviceUtils.isNetworkAvailable(context)) {
			return;
		}

		// If the previous attempt finished, a new handshake is queued. It runs later on the
		// handler thread, so when this is called on that thread the recheck still sees false and
		// returns; the record goes with a later batch.
		if (!handShake) {
			if (isComplete) {
				isComplete = false;
				getOnlineConfig(context);
			}
			if (!handShake) {
				return;
			}
		}
		// Debug mode forces real-time sending, overwriting the policy set by parseConfig.
		if(Configuration.getInstance().getDebugMode()) {
			Configuration.getInstance().setReportPolicy(2);
		}
		if (Configuration.getInstance().getReportPolicy() == 1) {
			// With the default policy on wifi, every record triggers an upload.
			if (Configuration.getInstance().getUseDefPolicy() && DeviceUtils.getNetType(context) == "wifi") {
				handler.post(new SendRequests(context));
			} else {
				// bfd_stime holds the last send time, and 0 means none is stored, so the clock
				// starts now. With a 60000 ms interval and a last send at t=0, a record at t=45000
				// with fewer than reportNum cached sends nothing. A record at t=61000 sends and
				// resets bfd_stime.
				long lastTime = SaveUtils.getSPLong(context, "bfd_stime");
				if (lastTime == 0) {
					SaveUtils.saveLong2Sp(context, "bfd_stime", currentTime);
					lastTime = currentTime;
				}
				if ((currentTime - lastTime) >= Configuration.getInstance().getReportInterval()
						|| requests.length() >= Configuration.getInstance().getReportNum()) {
					SaveUtils.saveLong2Sp(context, "bfd_stime", currentTime);
					handler.post(new SendRequests(context));
				}
			}
		} else {
			// Policy 2 uploads after every record.
			handler.post(new SendRequests(context));
		}
	}

	/**
	 * saves the cached requests before the process is killed
	 * 
	 * @param context
	 */
	public void onKillProcess(Context context) {
		// The cache is saved on the calling thread, which then blocks for one second.
		SaveUtils.saveMessages(context, requests);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * page_name + page_type can't be same when you don't end it
	 * 
	 * @param context
	 * @param pageName
	 * @param pageType
	 */
	public void onPageStart(final Context context,final String pageName, final String pageType) {
		if (context == null) {
			Log.e("BfdAgent", "your context is null");
			return;
		}
		if (BFDUtils.isEmpty(pageName)) {
			Log.e("BfdAgent", "Invalid parameter: pageName.");
			return;
		}

		try {
			// The key is pageName+pageType, so "Home" and "app" give "Homeapp", and a null
			// pageType adds "null". A key already present logs a hint and returns without posting
			// a start record.
			for (int i = 0; i < methodList.size(); i++) {
				String method = methodList.get(i);
				if (method != null) {
					if ((pageName + pageType).equals(method)) {
						if ("app".equals(pageType)) {
							Log.e("BfdAgent", pageName + " never call BfdAgent.onPause");
						} else {
							Log.e("BfdAgent", pageName + " never call BfdAgent.onPageEnd");
						}
						return;
					}
				}
			}

			methodList.add(pageName + pageType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A new session starts when an app-type page starts at least the session timeout after the
		// last app end. It is posted before the start action, so the session record comes first.
		if (!firstTime && pageType == "app") {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastSessoinTime) >= Configuration.getInstance().getSessionTimeoutMillis()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						sendNewSession(context);
					}
				});
			}
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				// Each posted task calls this first; it does nothing after the first successful
				// run.
				ensureInitialized(context);
				JSONObject request = new JSONObject();
				try {
					request.put("method", "MAction");
					request.put("name", pageName);
					request.put("type", pageType);
					request.put("action_name", "start");

					addRequest(context, request);
				} catch (JSONException e) {

				}
			}
		});

	}

	/**
	 * ends a page started with onPageStart; nothing is sent if no matching start is pending
	 * 
	 * @param context
	 * @param pageName
	 * @param pageType
	 */
	public void onPageEnd(final Context context, final String pageName, final String pageType) {
		if (context == null) {
			Log.e("BfdAgent", "your context is null");
			return;
		}
		if (BFDUtils.isEmpty(pageName)) {
			Log.e("BfdAgent", "Invalid parameter: pageName");
			return;
		}

		// A matching key is removed and an end record posted. With a non-empty list but no match,
		// the method returns silently; only an empty list logs a hint.
		if (methodList != null && methodList.size() != 0) {
			for (int i = 0; i < methodList.size(); i++) {
				String method = methodList.get(i);
				if (method != null) {
					if ((pageName + pageType).equals(method)) {
						methodList.remove(method);
						int j = i - 1;
						if (pageType == "app") {
							// Set on the caller's thread; onPageStart reads it for the timeout
							// check.
							lastSessoinTime = System.currentTimeMillis();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								ensureInitialized(context);
								JSONObject request = new JSONObject();
								try {
									request.put("method", "MAction");
									request.put("name", pageName);
									request.put("type", pageType);
									request.put("action_name", "end");
									addRequest(context, request);
								} catch (JSONException e) {

								}
							}
						});
						return;
					}
				}
			}
			return;
		} else {
			if ("app".equals(pageType)) {
				Log.e("BfdAgent", pageName + " never call BfdAgent.onResume");
			} else {
				Log.e("BfdAgent", pageName + " never call BfdAgent.onPageStart");
			}
			return;
		}

	}

	/**
	 * eventName can be MSession etc bfd server's properties, params are
	 * converted with JSONObject(Map)
	 * 
	 * @param context
	 * @param eventName
	 * @param params
	 */
	public void onEventO(final Context context, final String eventName, final Map<String, Object> params) {
		// Map entries are copied into a new JSONObject, and eventName then overwrites any "method"
		// entry.
		if (context == null) {
			Log.e("BfdAgent", "your context is null");
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				ensureInitialized(context);
				JSONObject request;
				if(params != null){
					request = new JSONObject(params);
				}else{
					request = new JSONObject();
				}
				try {
					request.put("method", eventName);
				} catch (JSONException e) {

				}

				addRequest(context, request);
			}
		});
	}

	/**
	 * eventName can be MSession etc bfd server's properties, params must be
	 * JSONObject
	 * 
	 * @param context
	 * @param eventName
	 * @param params
	 */
	public synchronized void onEventJSON(final Context context, final String eventName, final JSONObject params) {
		// The caller's JSONObject is used directly, so method, sid and ctime are written into it
		// and that same object is stored in the cache.
		if (context == null) {
			Log.e("BfdAgent", "your context is null");
			return;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				ensureInitialized(context);
				JSONObject request ;
				if(params != null) {
					request = params;
				} else {
					request = new JSONObject();
				}
				try {
					request.put("method", eventName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				addRequest(context, request);
			}
		});
	}

	/**
	 * Non-empty settings are stored; a netType of "https" gives request type 2, and any other
	 * non-empty value gives 1. Without a host it only logs, and the crash flag and initialisation
	 * are skipped.
	 */
	public void onInit(final Context context,String appkey,String channel,String netType,String host,String filename, boolean isCatch) {
		if(context == null) {
			return;
		}
		if(!BFDUtils.isEmpty(appkey)) {
			Configuration.getInstance().setAppkey(appkey);
		}
		if(!BFDUtils.isEmpty(channel)) {
			Configuration.getInstance().setChannel(channel);
		}

		if(!BFDUtils.isEmpty(netType)) {
			if("https".equals(netType)) {
				Configuration.getInstance().setRequestType(2);
			} else {
				Configuration.getInstance().setRequestType(1);
			}
		}

		if(!BFDUtils.isEmpty(host)) {
			Configuration.getInstance().setHost(host);
			SaveUtils.saveString2Sp(context, "bfd_host", host);
			if(!BFDUtils.isEmpty(filename)) {
				Configuration.getInstance().setFileName(filename);
			}
			SaveUtils.saveString2Sp(context, "bfd_filename", filename);
			// Set before the posted ensureInitialized reads it; if setup already ran, the flag has
			// no effect.
			Configuration.getInstance().setCatchUncaughtExceptions(isCatch);
			handler.post(new Runnable() {
				@Override
				public void run() {
					ensureInitialized(context);
				}
			});
		} else {
			Log.e("BfdAgent", "your host is null");
		}
	}
	/**
	 *
	 * @param context
	 * @param recommendId
	 * @param extraParams
	 * @param ui_handler
	 */
	public void recommend(final Context context, final String recommendId,
			final Map<String, String> extraParams, final Handler ui_handler) {
		if (context == null) {
			Log.e("BfdAgent", "your context is null");
			return;
		}
		if (BFDUtils.isEmpty(recommendId)) {
			Log.e("BfdAgent", "your recommendId is invalid");
			return;
		}
		// Network work runs on the handler thread, and the result reaches ui_handler as message
		// what=0.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ensureInitialized(context);
				// A non-null extraParams map is the caller's own, and the four entries below are
				// added to it.
				Map<String, String> params = extraParams;
				if (params == null) {
					params = new HashMap<String, String>();
				}
				params.put("appkey", appkey);
				params.put("gid", gid);
				params.put("sid", sid);
				params.put("method", recommendId);

				JSONObject params_json = new JSONObject(params);
				byte[] bytes = JSONObjectInstrumentation.toString(params_json).getBytes();
				String content = null ;
				if(Configuration.getInstance().getRequestType() == 2){
					content = HttpUtils.httpsRequest(context,Configuration.getInstance().getHost(),
							Configuration.getInstance().getFileName(),Configuration.getInstance().getRecURL(), bytes, "POST","REC");
				} else {
					content = HttpUtils.httpRequest(Configuration.getInstance().getHost(),
							Configuration.getInstance().getRecURL(), bytes, "POST","REC");
				}
				JSONArray r = null;
				String recommendRequestId = null;
				if (content != null) {
					try {
						JSONArray content_json = JSONArrayInstrumentation.init(content);
						// The reply [0,"ok","r1",[...]] gives id "r1" and that array; [1,"e","r2"]
						// gives id "r2" and an empty array.
						if (content_json.length() >= 3) {
							recommendRequestId = content_json.getString(2);
						}
						if (content_json.getInt(0) == 0) {
							r = content_json.getJSONArray(3);
						}
					} catch (Exception e) {

					}
				}
				if (r == null) {
					r = new JSONArray();
				}
				if (recommendRequestId == null) {
					recommendRequestId = "";
				}
				// ui_handler must be non-null; a message is sent even on failure, with the empty
				// defaults.
				Message msg = ui_handler.obtainMessage(0, new RecommendResult(recommendRequestId, r));
				ui_handler.sendMessage(msg);

			}
		});
	}

	/**
	 * Uploads the whole cache in one POST, reading the outer appkey, gid and requests fields.
	 */
	@Instrumented
	class SendRequests implements Runnable {

		private Context mContext;

		public SendRequests(Context context) {
			this.mContext = context;
		}

		@Override
		public void run() {
			if (requests == null || requests.length() == 0) {
				return;
			}

			JSONObject data = new JSONObject();
			try {
				// Without an appkey or gid it returns and keeps the cache for a later attempt.
				if (BFDUtils.isEmpty(appkey)) {
					Log.e("BfdAgent", "your appkey is null");
					return;
				}
				if (BFDUtils.isEmpty(gid)) {
					return;
				}
				data.put("appkey", appkey);
				data.put("gid", gid);
				data.put("stime", BFDUtils.getCurrentTime());
				data.put("v", "1.0.3");
				data.put("requests", requests);
			} catch (JSONException e) {
				// On a JSONException the in-memory cache is replaced by an empty array, and the
				// partly built data is still posted.
				requests = new JSONArray();
			}
			String data_str = JSONObjectInstrumentation.toString(data);
			byte[] bytes = null;
			try {
				bytes = data_str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

			boolean clearData = false;

			String content = null ;
			if(Configuration.getInstance().getRequestType() == 2){
				content = HttpUtils.httpsRequest(mContext,Configuration.getInstance().getHost(),
						Configuration.getInstance().getFileName(),Configuration.getInstance().getMultiURL(), bytes, "POST",null);
			} else {
				content = HttpUtils.httpRequest(Configuration.getInstance().getHost(),
						Configuration.getInstance().getMultiURL(), bytes, "POST",null);
			}
			if (!BFDUtils.isEmpty(content)) {

				try {
					JSONArray jsonArray = JSONArrayInstrumentation.init(content);
					// Code 0 means accepted, and a code above 1 means rejected, with the message
					// logged; both clear the cache. Code 1, a negative code, or an empty or
					// unparsable reply keeps the cache for a retry.
					int retCode = jsonArray.getInt(0);
					if (retCode == 0) {
						clearData = true;

					} else if (retCode > 1) {
						// error: delete this data
						clearData = true;
						Log.e("BfdAgent", jsonArray.getString(1));
					}
				} catch (Exception e) {

				}
			}

			if (clearData) {
				Log.d("BfdAgent", "requests were successfully sent.");
				// Both the in-memory array and the disk cache are cleared.
				requests = new JSONArray();
				SaveUtils.deleteCacheFile(mContext);
			}
		}
	}
}
