package com.welvilio.agent.android.instrumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrappers the app's classes call do the call they wrap. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentationTest {

    @Test
    public void wrappersDoTheirCall() throws Exception {
        JSONObject o = JSONObjectInstrumentation.init("{\"id\":7,\"tags\":[\"a\",\"b\"]}");
        assertEquals(7, o.getInt("id"));
        assertEquals("{\"id\":7}", JSONObjectInstrumentation.toString(new JSONObject().put("id", 7)));
        JSONArray a = JSONArrayInstrumentation.init("[1,2,3]");
        assertEquals("[1,2,3]", JSONArrayInstrumentation.toString(a));

        URLConnection c = new URL("https://apm.newsapp.example/config").openConnection();
        assertTrue(HttpInstrumentation.openConnection(c) instanceof HttpsURLConnection);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap b = BitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(png.toByteArray()), null, new BitmapFactory.Options());
        assertNotNull(b);
        assertEquals(3, b.getWidth());
    }
}
