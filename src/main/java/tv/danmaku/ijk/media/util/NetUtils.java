/*
 * Builds a playable stream address. getPlayUrl fetches a response from an address made by
 * LibSk.getString and StringDecode.decode, and stores it in the "data" preferences. It then
 * rewrites the caller's URL through UrlUtil, and parseJson takes the kenc field from the flattened
 * response, decrypts it with AESDecryptUtils and appends a LibSk token. The last non-blank URL is
 * kept in requestUrl, so getPlayUrlByDelay can repeat the call with only a new delay. Static
 * helpers read and write that preference file, read streams to text, fetch a server time on a
 * background task and compare time strings.
 */
package tv.danmaku.ijk.media.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.widget.utils.AESDecryptUtils;
import tv.danmaku.ijk.media.widget.utils.BasePlayBean;
import tv.danmaku.ijk.media.widget.utils.LibSk;
import tv.danmaku.ijk.media.widget.utils.NetGet;
import tv.danmaku.ijk.media.widget.utils.PlayMessages;
import tv.danmaku.ijk.media.widget.utils.UrlUtil;

@SuppressLint({"SimpleDateFormat"})
@Instrumented
public class NetUtils {

	// Preference key under which the most recent fetch response is stored in the "data" file.
	public static final String RESULT = "result";
	Context context;
	// Holds the last non-blank URL given to getPlayUrl, and getPlayUrlByDelay reuses it; it is
	// null until the first such call.
	private String requestUrl;

	public NetUtils(Context context) {
		this.context = context;
	}

	public BasePlayBean getPlayUrl(String url) {
		return getPlayUrl(url, null);
	}

	// Before any non-blank request, requestUrl is null, so this returns the EMPTY_PLAY_STATUS
	// result without touching the network.
	public BasePlayBean getPlayUrlByDelay(String delay) {
		return getPlayUrl(this.requestUrl, delay);
	}

	public BasePlayBean getPlayUrl(String url, String delay) {
		return getPlayUrl(url, delay, 0);
	}
	// isTry is handed to LibSk.getString, which only tests whether it equals 0. A null or
	// whitespace-only url returns EMPTY_PLAY_STATUS with no network call.
	public BasePlayBean getPlayUrl(String url, String delay, int isTry) {
		BasePlayBean result = null;
		if (url != null && !"".equals(url.trim())) {

			this.requestUrl = url;
			String key = LibSk.getString(isTry);
			
			String decodeKey = StringDecode.decode(key);

			// On network failure doGet returns the text read so far, possibly empty, and that text
			// is stored and parsed like any other response.
			String r = new NetGet(decodeKey).doGet();

			// The response is saved before parsing, so the preference holds it even if the steps
			// after this fail.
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
		// A null url means UrlUtil.getPlayUrl returned null; the result then carries
		// PLAY_CHAIN_STATUS and no URL.
		BasePlayBean result = new BasePlayBean();
		if (url == null) {
			result.setStatus(PlayMessages.PLAY_CHAIN_STATUS);
			result.setMessage(PlayMessages.PLAY_CHAIN_ERROR);
		} else {
			result.setStatus(0);
			// Strips braces and double quotes, so a flat object such as {"kenc":"ab","x":1}
			// becomes kenc:ab,x:1, which getValue scans as comma-separated key:value text.
			String orginValue = value.replaceAll("\\{", "").replaceAll("\\}",
					"").replaceAll("\"", "");
			String ip = getValue(orginValue, "");
			// Kenc
			String kenc = getValue(orginValue, "kenc:");

			// The decrypted key and the ip value go to LibSk.liveSk, which appends the generated
			// token to url.
			String realkenc = AESDecryptUtils.decrypt(kenc);

			url = LibSk.liveSk(url, realkenc, ip);
			result.setUrl(url);
		}
		return result;
	}

	/**
	 * 保存数据
	 */
	public static void saveData(Context context, String key, String value) {

		// Mode 0 is Context.MODE_PRIVATE, and obtainData reads this same "data" file.
		SharedPreferences sp = context.getSharedPreferences("data", 0);

		SharedPreferences.Editor e = sp.edit();

		e.putString(key, value);

		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded.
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
		// Returns null when key is absent. Otherwise it returns the text after the first
		// occurrence of key, up to the next comma. For kenc:ab,x:1 with key kenc: the index is 0,
		// the comma is at 7, and substring(5, 7) gives ab.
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

	// Sends a plain GET through HttpInstrumentation and returns the body with a newline after
	// every line. On IOException the exception's message is returned in place of the body.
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

	@SuppressLint("NewApi")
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

	// Java picks this overload at compile time when the argument's static type is FileInputStream;
	// it reads the same way as the InputStream version.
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

	// Called on the main thread with the time string. It gets null when the fetch or the JSON
	// parse fails, or when the reply has no time key.
	public interface OnServiceTimeListener {
		void onServiceTime(String timeString);
	}

	/** 获取网站时间 */
	public static void obtainServiceTime(
			final OnServiceTimeListener timeListener) {
		// AsyncTask runs doInBackground off the main thread and onPostExecute on it. The ""
		// argument passed to execute is not read by doInBackground.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				NetGet zNetService = new NetGet(
						"http://srvtime.example/GetSrvTime.aspx");
				String timeString = null;
				String sTxt = zNetService.doGet();
				if (sTxt != null) {
					try {
						JSONObject tJsonObject = JSONObjectInstrumentation.init(sTxt);
						// Only a top-level time key is read, and getString returns its value as
						// text.
						if (tJsonObject.has("time")) {
							timeString = tJsonObject.getString("time");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return timeString;
			}

			@Override
			protected void onPostExecute(String result) {
				if (timeListener != null) {
					timeListener.onServiceTime(result);
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * 将时间转换为整形
	 * 
	 */
	public static int changeTimeToInt(String time) {
		// Converts H:M or H:M:S to seconds. For example, 01:30:15 gives 1*3600 + 30*60 + 15 =
		// 5415. Null or colon-less input returns 0, and a non-numeric part throws
		// NumberFormatException.
		int second = 0;

		if (time != null && -1 != time.indexOf(":")) {
			String[] temp = time.split(":");
			if (temp.length > 1) {
				int hour = Integer.parseInt(temp[0]);
				int mintue = Integer.parseInt(temp[1]);
				int s = 0;
				if (temp.length > 2) {
					s = Integer.parseInt(temp[2]);
				}

				second = hour * 3600 + mintue * 60 + s;
			}
		}
		return second;

	}
	/**
	 * 比较两个时间的大小
	 * 
	 * @param time1
	 * @param time2
	 * @return true 前面大于或等于后面
	 */
	public static boolean comapreTime(String time1, String time2) {
		// Parses both strings as yyyy-MM-dd and returns true when time1 is the same day as time2
		// or later. SimpleDateFormat.parse stops after the pattern, so trailing text such as a
		// time of day is ignored. An unparseable string is logged and gives false.
		boolean result = false;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date date1;
		try {
			date1 = sf.parse(time1);
			Date date2 = sf.parse(time2);
			int compareTo = date1.compareTo(date2);
			if (compareTo >= 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
