package com.torvenia.lznews.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.torvenia.lznews.util.EncryptUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import server.Sign;
import server.StandInServer;

/** The app's requests over https to the stand-in server, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientUtilTest {

    private static final String HOST = "api.newsportal.example";

    @Before
    public void server() throws Exception {
        StandInServer s = StandInServer.start();
        // a signed JSON post (the favourites' form): refused unless its signature holds
        s.route(HOST, "/test-8a/signed", r -> {
            Map<String, String> fields = new LinkedHashMap<>();
            JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
            body.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
            boolean ok = Sign.valid("/Favourite", fields);
            return "{\"ResultCode\":" + (ok ? 0 : -1) + ",\"Message\":\"" + (ok ? "%E5%B7%B2%E6%94%B6%E8%97%8F" : "sign") + "\"}";
        });
        // a signed GET (e.g. a user's tree): its query parameters carry the signature
        s.route(HOST, "/test-8a/tree/", r -> "{\"ResultCode\":" + (Sign.valid(r.path, r.params) ? 0 : -1) + "}");
        // a form post: echoes what it was sent
        s.route(HOST, "/test-8a/form", r -> r.method + " " + r.param("name"));
    }

    /** Runs the main looper until a callback has set result[0]. */
    private static String await(String[] result) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    private static AsyncHttpClientUtil.OnResultListener into(final String[] result) {
        return new AsyncHttpClientUtil.OnResultListener() {
            public void onStart() {
            }

            public void onSuccess(int code, String value) {
                result[0] = (Looper.myLooper() == Looper.getMainLooper()) + " " + code + " " + value;
            }

            public void onFailure(int code, String value) {
                result[0] = "failure " + code;
            }

            public void onFinish() {
            }
        };
    }

    @Test
    public void signedRequestsAreAcceptedOnTheMainThreadAndTamperingIsRefused() throws Exception {
        Map<String, String> rp = new LinkedHashMap<>();
        rp.put("UID", "7");
        rp.put("GlobalID", "1001");
        rp.put("Status", "1");
        JSONObject object = EncryptUtils.enrtyptPostJsonValue(rp, "/Favourite");
        String[] result = new String[1];
        new AsyncHttpClientUtil(RuntimeEnvironment.getApplication()).post(RuntimeEnvironment.getApplication(),
                "https://" + HOST + "/test-8a/signed", object, into(result));
        String answer = await(result);
        assertTrue(answer, answer.startsWith("true 200 "));
        assertEquals(0, new JSONObject(answer.substring(9)).getInt("ResultCode"));

        object.put("GlobalID", "1002");
        String[] tampered = new String[1];
        new AsyncHttpClientUtil().post(RuntimeEnvironment.getApplication(), "https://" + HOST + "/test-8a/signed", object, into(tampered));
        assertEquals(-1, new JSONObject(await(tampered).substring(9)).getInt("ResultCode"));

        final String[] get = new String[1];
        new AsyncHttpClientUtil().get(EncryptUtils.enrtyptGetValue("https://" + HOST + "/test-8a/tree/7?Day=2%2F3"),
                new AsyncHttpClientUtil.OnResponeListener() {
                    public void onSuccess(int code, String value) {
                        get[0] = value;
                    }

                    public void onFailure(int code, String value) {
                        get[0] = "failure " + code;
                    }
                });
        assertEquals("{\"ResultCode\":0}", await(get));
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
        JSONObject first = new JSONObject(await(nav)).getJSONArray("Data").getJSONObject(0);
        assertEquals("推荐", com.torvenia.lznews.util.JsonUtils.validStringIsNull(first, "Name"));

        final String[] result = new String[1];
        RequestParams params = new RequestParams();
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
