/*
 * Builds a playable stream address the way NetUtils does, but first looks for a response cached
 * under "result" in the "data" preferences. It fetches from the network only when nothing is
 * stored there. getPlayUrl sets the shared isExistm3u8 flag from the request URL, and parseJson
 * reads that flag after LibSk.liveSk to rewrite the part before the query. The last non-blank URL
 * is kept so getPlayUrlByDelay can repeat the request with a new delay.
 */
package tv.danmaku.ijk.media.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.util.StringDecode;

@Instrumented
public class CopyOfNetUtils {

	public static final String RESULT = "result";
	Context context;
	/**
	 * Set by each getPlayUrl call with a non-blank URL and read later in parseJson, so the two
	 * must run in that order on the same instance.
	 */
	public boolean isExistm3u8;
	private String requestUrl;

	public CopyOfNetUtils(Context context) {
		this.context = context;
	}

	public BasePlayBean getPlayUrl(String url) {
		return getPlayUrl(url, null);
	}

	public BasePlayBean getPlayUrlByDelay(String delay) {
		return getPlayUrl(this.requestUrl, delay);
	}

	public BasePlayBean getPlayUrl(String url, String delay) {
		return getPlayUrl(url, delay, 0);
	}
	public BasePlayBean getPlayUrl(String url, String delay, int isTry) {
		BasePlayBean result = null;
		if (url != null && !"".equals(url.trim())) {

			this.requestUrl = url;
			if (url.contains("")) {
				isExistm3u8 = true;
			}else {
				isExistm3u8 = false;
			}
			// A saved response is reused as it is. It is saved again below and never removed here,
			// so the network is used only until the first response is stored.
			String r = obtainData(context, RESULT,null);
			
			if (r == null) {
				String key = LibSk.getString(isTry);
				
				String decodeKey = StringDecode.decode(key);

				r = new NetGet(decodeKey).doGet();
			}

			// A response read from the cache is written back unchanged.
			if (r != null) {
				//save result
				saveData(context, RESULT, r);
				//解析封装result
				url = UrlUtil.getPlayUrl(url, delay);
				// 生成sk验证码
				result = parseJson(url, r);
			}
			else{
				result = new BasePlayBean(r);
			}
		} else {
			result = new BasePlayBean();
			result.setStatus(PlayMessages.EMPTY_PLAY_STATUS);
			result.setMessage(PlayMessages.EMPTY_PLAY_URL);
		}
		return result;

	}

	/**
	 * 生成sk验证码
	 * 
	 * @param value
	 *            Json字符串
	 */
	private BasePlayBean parseJson(String url, String value) {
		BasePlayBean result = new BasePlayBean();
		if (url == null) {
			result.setStatus(PlayMessages.PLAY_CHAIN_STATUS);
			result.setMessage(PlayMessages.PLAY_CHAIN_ERROR);
		} else {
			result.setStatus(0);
			// Braces and quotes are removed so getValue can scan key:value pairs separated by
			// commas.
			String orginValue = value.replaceAll("\\{", "").replaceAll("\\}",
					"").replaceAll("\"", "");
			String ip = getValue(orginValue, "");
			// Kenc
			String kenc = getValue(orginValue, "kenc:");

			String realkenc = AESDecryptUtils.decrypt(kenc);

			 url = LibSk.liveSk(url, realkenc, ip);
			 
			 // The URL from liveSk must contain '?'. Without one, indexOf returns -1 and substring
			 // throws StringIndexOutOfBoundsException.
			 if (isExistm3u8) {
				 String replace = url.substring(0, url.indexOf("?"));
					url = url.replace(replace, replace+"");
				}
			result.setUrl(url);
		}
		return result;
	}

	/**
	 * 保存数据
	 */
	public static void saveData(Context context, String key, String value) {

		// NetUtils uses the same file name and the same RESULT key, so both classes share the
		// cached response.
		SharedPreferences sp = context.getSharedPreferences("data", 0);

		SharedPreferences.Editor e = sp.edit();

		e.putString(key, value);

		e.commit();// 提交并保存
	}

	/**
	 * 获取数据
	 */
	public static String obtainData(Context context, String key,
			String defaultVal) {

		SharedPreferences sp = context.getSharedPreferences("data", 0);

		return sp.getString(key, defaultVal);
	}

	/**
	 * 获取value
	 * 
	 * @param value
	 *            Json字符串
	 * @param key
	 *            键名
	 * @return 对应值
	 */
	private String getValue(String value, String key) {
		// Returns null when key is absent; otherwise the text after key up to the next comma, or
		// to the end.
		int index = value.indexOf(key);
		String tempValue = null;
		if (-1 != index) {
			tempValue = value.substring(index);
			// The last field has no comma after it and runs to the end.
			int end = tempValue.indexOf(',');
			tempValue = tempValue.substring(key.length(), end == -1 ? tempValue.length() : end);
		}
		return tempValue;
	}

	/**
	 * Returns the body of a GET, or the IOException message on failure.
	 */
	public String getResult(String pUrl) {
		String result = null;
		try {
			URL url = new URL(pUrl);
			HttpURLConnection conn = (HttpURLConnection)   HttpInstrumentation.openConnection( url .openConnection() );
			conn.setRequestMethod("GET");
			conn.connect();
			InputStream is = conn.getInputStream();
			result=ConvertToString(is);
		} catch (IOException e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * Reads with the platform default charset and appends \n after every line; a read error keeps
	 * the lines read so far.
	 */
	public static String ConvertToString(InputStream in) {

		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();

		try{
			inputStreamReader = new InputStreamReader(in);
			reader = new BufferedReader(inputStreamReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {

				inputStreamReader.close();
				in.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Chosen over the InputStream overload when the argument's static type is FileInputStream; it
	 * behaves the same.
	 */
	public static String ConvertToString(FileInputStream in) {
		InputStreamReader inputStreamReader=null;
		BufferedReader reader=null;
		StringBuilder builder = new StringBuilder();
		try {
			inputStreamReader=new InputStreamReader(in);
			reader = new BufferedReader(inputStreamReader);
			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				inputStreamReader.close();
				in.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

}
