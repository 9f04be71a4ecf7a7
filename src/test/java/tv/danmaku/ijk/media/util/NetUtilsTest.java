/*
 * Robolectric checks of NetUtils and NetGet. An empty play URL must give a BasePlayBean carrying
 * the EMPTY status and message and no url. Three ways of reading the server time, NetGet.doGet,
 * NetUtils.getResult and the asynchronous obtainServiceTime, must each return text beginning with
 * today's date. The time URL is answered by StandInServer, so start runs first.
 */
package tv.danmaku.ijk.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import tv.danmaku.ijk.media.widget.utils.BasePlayBean;
import tv.danmaku.ijk.media.widget.utils.NetGet;
import tv.danmaku.ijk.media.widget.utils.PlayMessages;

/** NetUtils' jobs that need no hidden string (the key server's address and the digest name stay hidden). */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	private static final String TIME_URL = "http://srvtime.example/GetSrvTime.aspx";

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void emptyUrlGivesTheEmptyStatusAndMessage() {
		NetUtils net = new NetUtils(ctx);
		// null and a whitespace-only string must both count as empty.
		for (String url : new String[] {null, "  "}) {
			BasePlayBean r = net.getPlayUrl(url);
			assertEquals(PlayMessages.EMPTY_PLAY_STATUS, r.getStatus());
			assertEquals(PlayMessages.EMPTY_PLAY_URL, r.getMessage());
			assertNull(r.getUrl());
		}
	}

	@Test
	public void netGetAndGetResultReadTheServerTime() throws Exception {
		StandInServer.start();
		String today = "{\"time\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The synchronous readers return the whole JSON body, so the expected prefix includes the
		// opening {"time":".
		assertTrue(new NetGet(TIME_URL).doGet().startsWith(today));
		assertTrue(new NetUtils(ctx).getResult(TIME_URL).startsWith(today));
		// A string that is not a URL is expected to give "" rather than throw.
		assertEquals("", new NetGet("no url").doGet());

		final String[] time = {null};
		// The result arrives through the main looper, so the loop idles it for up to 10 seconds.
		NetUtils.obtainServiceTime(t -> time[0] = t);
		for (long end = System.currentTimeMillis() + 10000; time[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// substring(9) drops the nine characters of {"time":", so the callback is expected to get
		// the bare time text starting with the date, not the JSON.
		assertTrue(time[0], time[0].startsWith(today.substring(9)));
	}
}
