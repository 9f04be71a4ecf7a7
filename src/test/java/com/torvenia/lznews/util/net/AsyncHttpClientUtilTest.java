/*
 * Checks that AsyncHttpClientUtil's get and post deliver server replies to an OnResponeListener,
 * with onSuccess given the body and onFailure given the status code. The callbacks arrive through
 * the main looper, so await keeps idling the Robolectric main looper until a callback fills the
 * one-slot array it was handed. The @Before method starts the server and registers an echo route
 * for the form post; the channel-list request uses a route that this class does not register.
 */
package com.torvenia.lznews.util.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The app's requests over https to the stand-in server, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientUtilTest {

    private static final String HOST = "api.newsportal.example";

    @Before
    public void server() throws Exception {
        // The server is started before every test, and the echo route replies with the method and
        // the name parameter, so the post expects "POST " followed by exactly the value it sent.
        StandInServer s = StandInServer.start();
        // a form post: echoes what it was sent
        s.route(HOST, "/test-8a/form", r -> r.method + " " + r.param("name"));
    }

    /** Runs the main looper until a callback has set result[0]. */
    private static String await(String[] result) throws InterruptedException {
        // The 15-second cap makes a callback that never fires return null instead of hanging, and
        // the following assertion then fails.
        long end = System.currentTimeMillis() + 15000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            // Callbacks are posted to the main looper, which Robolectric does not run unless told
            // to, so idle drains them; the sleep gives the request thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    @Test
    public void channelListFormPostAndFailure() throws Exception {
        // the app's channel list (stubs/server/News.java), its names read with JsonUtils
        final String[] nav = new String[1];
        new AsyncHttpClientUtil().get("https://api.newsapp.example/nav", new AsyncHttpClientUtil.OnResponeListener() {
            public void onSuccess(int code, String value) {
                nav[0] = value;
            }

            public void onFailure(int code, String value) {
                nav[0] = "failure " + code;
            }
        });
        // The reply is expected to be JSON with a Data array, and the Name of its first entry is
        // read through JsonUtils.
        JSONObject first = new JSONObject(await(nav)).getJSONArray("Data").getJSONObject(0);
        assertEquals("推荐", com.torvenia.lznews.util.JsonUtils.validStringIsNull(first, "Name"));

        final String[] result = new String[1];
        RequestParams params = new RequestParams();
        // A value with Chinese characters and a space checks that the form encoding survives the
        // round trip unchanged.
        params.put("name", "江苏 news");
        new AsyncHttpClientUtil().post("https://" + HOST + "/test-8a/form", params, new AsyncHttpClientUtil.OnResponeListener() {
            public void onSuccess(int code, String value) {
                result[0] = value;
            }

            public void onFailure(int code, String value) {
                result[0] = "failure " + code;
            }
        });
        assertEquals("POST 江苏 news", await(result));

        // no route: the server's 404 comes to onFailure with its code
        final String[] missing = new String[1];
        // The path has no route, so the 404 must reach onFailure, which stores "failure " plus the
        // code.
        new AsyncHttpClientUtil().get("https://" + HOST + "/test-8a/none", new AsyncHttpClientUtil.OnResponeListener() {
            public void onSuccess(int code, String value) {
                missing[0] = "success";
            }

            public void onFailure(int code, String value) {
                missing[0] = "failure " + code;
            }
        });
        assertEquals("failure 404", await(missing));
    }
}
