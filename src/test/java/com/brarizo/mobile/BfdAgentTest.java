/*
 * Robolectric tests that drive the `BfdAgent` SDK against the local `Analytics` server. Before
 * each test, `newProcess` resets `MobileAgentHelper`'s static flags by reflection and calls
 * `onInit` again, so the SDK redoes its handshake and gets a device gid. Results are read in two
 * places: the queue that `SaveUtils` keeps on disk, and the events the server recorded for that
 * gid. Without a network, events stay in the queue. `wifi()` makes the shadow
 * `ConnectivityManager` report a connected Wi-Fi network, and the queue is then sent. The SDK
 * answers on other threads, so every check polls through `await`.
 */
package com.brarizo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.helper.MobileAgentHelper;
import com.brarizo.mobile.utils.SaveUtils;
import com.google.gson.JsonObject;
import com.torvenia.lznews.activity.news.biz.BfdUtil;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.Analytics;
import server.StandInServer;

/** The SDK's jobs against the stand-in analytics server (stubs/server/Analytics.java). */
@RunWith(RobolectricTestRunner.class)
public class BfdAgentTest {

	private Context ctx;
	/**
	 * The device id that the handshake saves; `Analytics.events(gid)` lists what the server
	 * received from this device.
	 */
	private String gid;

	/** The SDK sets itself up once per process: each test starts it as a new process (app key of its own). */
	@Before
	public void newProcess() throws Exception {
		StandInServer.start();
		ctx = RuntimeEnvironment.getApplication();
		restart("app" + System.nanoTime());
		// Setup is complete once a gid is saved and two messages are queued: the session and the
		// user info that the first test checks in that order.
		await(() -> BfdAgent.getGid(ctx) != null && queued().length() == 2);
		gid = BfdAgent.getGid(ctx);
	}

	/**
	 * Setting `firstTime` back to true and `handShake` back to false makes `onInit` behave as it
	 * does on first launch, so it queues a new session and user info.
	 */
	private void restart(String appkey) throws Exception {
		set("firstTime", true);
		set("handShake", false);
		BfdAgent.onInit(ctx, appkey, Analytics.HOST);
	}

	@Test
	public void initHandshakeSavesTheGidGetGidReturns() throws Exception {
		// The gid the handshake returns is 12 characters long.
		assertEquals(12, gid.length());
		JSONArray q = queued();
		assertEquals("MSession", q.getJSONObject(0).getString("method"));
		assertEquals("MUserInfo", q.getJSONObject(1).getString("method"));
		assertEquals(ctx.getPackageName(), q.getJSONObject(1).getString("package"));
	}

	@Test
	public void withNoAppKeyGivenTheManifestsIsUsed() throws Exception {
		// With the stored app key cleared and null passed to `onInit`, the only remaining source
		// is the manifest, which the last assertion reads back as "lznews".
		Configuration.getInstance().setAppkey(null);
		restart(null);
		// The two messages from setup plus a second session and user info from the restart make 4.
		await(() -> queued().length() == 4);
		wifi();
		BfdAgent.onEvent(ctx, "share", "s0");
		// On Wi-Fi the new event goes out together with the 4 queued messages, in queue order, so
		// the event is at index 4.
		await(() -> Analytics.events(gid).size() == 5);
		assertEquals("lznews", Analytics.events(gid).get(4).get("appkey").getAsString());
	}

	@Test
	public void pagesAndEventsQueueUntilTheReportCountThenGoOutInOneBatch() throws Exception {
		BfdUtil.onPageStart(ctx, "news");
		BfdUtil.onPageEnd(ctx, "news");
		for (int i = 0; i < 5; i++) {
			BfdAgent.onEvent(ctx, "share", "s" + i);
		}
		// 2 handshake messages + page start + page end + 5 shares = 9. With no network none of
		// them is sent.
		await(() -> queued().length() == 9);
		assertTrue(Analytics.events(gid).isEmpty());

		// The tenth message reaches the report count, and all ten go out in one batch in the order
		// they were queued: the page start at index 2, the end at 3, and s5 at 9.
		BfdAgent.onEvent(ctx, "share", "s5");
		await(() -> Analytics.events(gid).size() == 10);
		List<JsonObject> sent = Analytics.events(gid);
		assertEquals("start", sent.get(2).get("action_name").getAsString());
		assertEquals("end", sent.get(3).get("action_name").getAsString());
		assertEquals("s5", sent.get(9).get("id").getAsString());
		// After a successful batch the saved queue is emptied.
		await(() -> queued().length() == 0);
	}

	@Test
	public void onWifiEachRequestGoesOutAtOnceInBase64AsInDes() throws Exception {
		wifi();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("iid", "n1");
		BfdAgent.onEvent(ctx, "MVisit", p);
		await(() -> Analytics.events(gid).size() == 3);
		// The second visit is sent with a different encoding; it is set back to 1 afterwards
		// because `Configuration` is a process-wide singleton.
		Configuration.getInstance().setEnc(2);
		BfdAgent.onEvent(ctx, "MVisit", p);
		await(() -> Analytics.events(gid).size() == 4);
		Configuration.getInstance().setEnc(1);
		// The server decoded the event sent under the second encoding to the same iid.
		assertEquals("n1", Analytics.events(gid).get(3).get("iid").getAsString());
	}

	@Test
	public void theQueueSurvivesARestartAndIsSentAfterIt() throws Exception {
		BfdAgent.onEvent(ctx, "share", "s0");
		// The share is queued after the two handshake messages.
		await(() -> queued().length() == 3);
		restart(Configuration.getInstance().getAppkey());
		// The restart with the same app key adds a session and user info to the saved queue, which
		// now holds 5 messages, and keeps the saved gid.
		await(() -> queued().length() == 5);
		assertEquals(gid, BfdAgent.getGid(ctx));
		wifi();
		BfdAgent.onEvent(ctx, "share", "s1");
		await(() -> Analytics.events(gid).size() == 6);
		// The share queued before the restart is still sent, at index 2, ahead of the later
		// messages.
		assertEquals("s0", Analytics.events(gid).get(2).get("id").getAsString());
	}

	@Test
	public void aConfigRequestThatGotNoReplyIsAskedAgainWhenDataComes() throws Exception {
		// a new process whose first config request finds nothing listening
		Field helper = MobileAgentHelper.class.getDeclaredField("helper");
		// `helper` is a static field holding the `MobileAgentHelper` instance; setting its
		// `isComplete` to false marks the configuration step as not done.
		helper.setAccessible(true);
		Field complete = MobileAgentHelper.class.getDeclaredField("isComplete");
		complete.setAccessible(true);
		complete.set(helper.get(null), false);
		set("firstTime", true);
		set("handShake", false);
		BfdAgent.onInit(ctx, Configuration.getInstance().getAppkey(), "127.0.0.1:9");
		// With nothing answering the host, the handshake messages stay queued: 2 from setup + 2
		// now = 4.
		await(() -> queued().length() == 4);
		Configuration.getInstance().setHost(Analytics.HOST);
		wifi();
		BfdAgent.onEvent(ctx, "share", "s0");
		BfdAgent.onEvent(ctx, "share", "s1");
		// With the host corrected and Wi-Fi on, the two shares cause the configuration request to
		// be sent again, and all 6 messages reach the server under the same gid.
		await(() -> Analytics.events(gid).size() == 6);
	}

	@Test
	public void errorReportCarriesTheStackTrace() throws Exception {
		wifi();
		BfdAgent.onReportError(ctx, new IllegalStateException("boom"));
		// On Wi-Fi the error report goes out at once, after the two handshake messages, at index
		// 2.
		await(() -> Analytics.events(gid).size() == 3);
		JsonObject e = Analytics.events(gid).get(2);
		assertEquals("MError", e.get("method").getAsString());
		assertTrue(e.get("error").getAsString().startsWith("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void recommendationAnswersWhatOthersVisitedAndThisDeviceDidNot() throws Exception {
		// The other device visits r1 once, r2 twice and r3 once. This device then visits only r3.
		String other = otherDevice("r1", "r2", "r2", "r3");
		assertNotNull(other);
		wifi();
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("iid", "r3");
		BfdAgent.onEvent(ctx, "MVisit", p);
		await(() -> Analytics.events(gid).size() == 3);

		// The callback's writes are read by the polling loop, so the list is synchronized.
		final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
		BfdAgent.recommend(ctx, "rec_news", null, new BfdAgent.Runnable() {
			@Override
			public void run(String recommendRequestId, JSONArray result) {
				got.add(recommendRequestId);
				got.add(result);
			}
		});
		await(() -> {
			// Robolectric's main looper runs queued work only when told to, so each poll runs it
			// and any callback posted there is delivered.
			shadowOf(Looper.getMainLooper()).idle();
			return got.size() == 2;
		});
		assertTrue(((String) got.get(0)).startsWith("rec_news-"));
		// The answer leaves out r3, which this device visited, and puts r2, visited twice, ahead
		// of r1.
		assertEquals("[\"r2\",\"r1\"]", got.get(1).toString());
	}

	@Test
	public void webViewPromptBecomesAnEventOtherPromptsGoToTheAppsClient() throws Exception {
		wifi();
		WebView web = new WebView(ctx);
		final List<String> appPrompts = new ArrayList<String>();
		BfdAgent.setJSInterface(ctx, web, new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				appPrompts.add(defaultValue);
				return true;
			}
		});
		assertTrue(web.getSettings().getJavaScriptEnabled());
		WebChromeClient client = shadowOf(web).getWebChromeClient();
		final boolean[] confirmed = {false};
		// The receiver records whether the SDK confirmed the prompt.
		JsPromptResult result = new JsPromptResult(r -> confirmed[0] = true);

		// A prompt whose message is a method name and whose default value is JSON with `params` is
		// handled by the SDK, confirmed, and turned into an event carrying those params.
		assertTrue(client.onJsPrompt(web, "http://x", "MShare", "{\"params\":{\"iid\":\"w1\"}}", result));
		assertTrue(confirmed[0]);
		// A prompt with an empty message is passed on to the app's own client, which records only
		// its default value.
		assertTrue(client.onJsPrompt(web, "http://x", "", "plain", result));
		assertEquals(Collections.singletonList("plain"), appPrompts);
		// Only the `MShare` prompt reaches the server, as the third event after the handshake.
		await(() -> Analytics.events(gid).size() == 3);
		JsonObject e = Analytics.events(gid).get(2);
		assertEquals("MShare", e.get("method").getAsString());
		assertEquals("w1", e.get("iid").getAsString());
	}

	/** A second device of the same app key, talking to the server directly (plain, mEnc 4), that visits the items. */
	private String otherDevice(String... iids) throws Exception {
		String appkey = Configuration.getInstance().getAppkey();
		JSONArray config = new JSONArray(post("/OnlineConfig.do", "{\"appkey\":\"" + appkey + "\"}"));
		// The new device's gid is read from the third element of the configuration reply.
		String other = config.getJSONObject(2).getString("gid");
		StringBuilder visits = new StringBuilder();
		for (String iid : iids) {
			// Joins one `MVisit` request per iid with commas; for r1, r2 this gives
			// `{"method":"MVisit","iid":"r1"},{"method":"MVisit","iid":"r2"}`.
			visits.append(visits.length() == 0 ? "" : ",").append("{\"method\":\"MVisit\",\"iid\":\"" + iid + "\"}");
		}
		JSONArray sent = new JSONArray(post("/Multi.do", "{\"gid\":\"" + other + "\",\"requests\":[" + visits + "]}"));
		// The first element of the `Multi.do` reply must be 0 for the visits to count as accepted.
		assertEquals(0, sent.getInt(0));
		return other;
	}

	private static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + Analytics.HOST + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("mEnc", "4");
		// Closing the output stream finishes the request body before the reply is read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow reports a connected network of type Wi-Fi, which is what the SDK checks
		// before sending events at once.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private JSONArray queued() {
		// The messages the SDK has saved but not yet sent; a successful send empties this array.
		return SaveUtils.loadMessages(ctx);
	}

	private static void set(String name, Object value) throws Exception {
		Field f = MobileAgentHelper.class.getDeclaredField(name);
		f.setAccessible(true);
		// A null receiver sets the static field itself.
		f.set(null, value);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms and fails with "timed out" once 10 seconds have passed without the
		// condition becoming true.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertFalse("timed out", System.currentTimeMillis() > end);
		}
	}
}
