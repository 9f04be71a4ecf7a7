/*
 * Reads the body of a GET request as UTF-8 text through an instrumented HttpURLConnection.
 */
package tv.danmaku.ijk.media.widget.utils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

@Instrumented
public class NetGet {
	
	String mUrl;

	public NetGet(String _url) {
		mUrl = _url;
	}

	/**
	 * Never returns null. On IllegalStateException or IOException it returns whatever was read so
	 * far, possibly empty. Each pass reads at most 1023 chars into the 1024-char buffer.
	 */
	public String doGet() {
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL(mUrl);
			HttpURLConnection conn = (HttpURLConnection)   HttpInstrumentation.openConnection( url .openConnection() );
			InputStreamReader in = new InputStreamReader(conn.getInputStream(),
					"utf-8");
			char[] buf = new char[1024];
			int count;

			while ((count = in.read(buf, 0, 1023)) > 0) {
				sb.append(buf, 0, count);
			}
		} catch (IllegalStateException e) {

		} catch (IOException e) {

		}
		return sb.toString();
	}
	
}
