/*
 * Static helpers for an Android news app: dp and px conversion, HTML text in TextViews, date and
 * timestamp conversion, soft-keyboard control, preference storage for font size and flags, local
 * file copying, and launching another installed app or the store. saveUserInfo reads a login JSON
 * reply, turns the birthday seconds into text through getBirth, and stores each field it reads
 * through MyApplication.saveData. AddStatistics appends event records to the cached JSON array
 * "statistics_list". PushStatistics later posts that array and clears it only when the server
 * reports a positive Count. getTime(String) checks its input with validNum before delegating to
 * getTime(int), which pads with addZero. The static fields activities, isLanuched and isPush are
 * mutable global state open to any caller.
 */
package com.torvenia.lznews.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.Urls;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 工具类（一些静态常量等）
 */
@Instrumented
public class Utils {
	/**
	 * Receivers match intents and extras by exact string value, so editing any of these keys
	 * breaks each filter or lookup that uses the old text.
	 */
	protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	public static final String APP_WOSU = "com.torvenia.ourjiangsu";// 应用包名
	protected static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_MESSAGE = "message";
	public static final String RESPONSE_CONTENT = "content";
	public static final String RESPONSE_ERRCODE = "errcode";
	public static final String RESPONSE_METHOD = "method";
	public static final String TAG = "PushDemoActivity";
	/**
	 * Patterns for SimpleDateFormat: the first gives text such as "2015-09-01", the second
	 * "2015-09-01 08:30:00".
	 */
	public static final String TIME_FORMAT_WHITOUTHOUR = "yyyy-MM-dd";
	public static final String TIME_FORMAT_ALL_1 = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Shared static list of Activity references; nothing in this class adds or removes entries, so
	 * callers own its contents.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();// 保存所有的页面
	public static boolean isLanuched = false;// 是否启动过
	public static boolean isPush = false;// 是否是推送消息
	/**
	 * Preference key that saveUserInfo writes as "1" for a journalist and null otherwise.
	 */
	public static final String JOURNALIST = "journalist";// 是否是记者

	/**
	 * Multiplies by screen density and adds 0.5 before the int cast, so the result is rounded
	 * rather than truncated: 11dp at density 1.5 gives 16.5 + 0.5 = 17px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/* 给文字加上颜色 */
	public static String getTextHtml(String add, String colorhtml) {
		// Text and color go into the tag unchanged: ("Hi", "#ff0000") gives <font
		// color=#ff0000>Hi</font>, ready for setTextHtml.
		String s = "<font color=" + colorhtml + ">" + add + "</font>";
		return s;
	}

	public static void setTextHtml(TextView tv, String source,
			View.OnClickListener clickListener) {
		// The tag handler receives any tag that Html.fromHtml does not handle itself.
		tv.setText(Html.fromHtml(source, null, new MxgsaTagHandler()));
		// With a scrolling movement method, links in the text are not clickable; taps on the whole
		// view go to clickListener. The two-argument overload uses LinkMovementMethod instead.
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setOnClickListener(clickListener);
	}

	// 把时间字符串转为时间戳
	public static long changeDate2Stamp(String dateStr, String format) {
		// A parse failure, including a null dateStr, is caught and 0 is returned, so callers
		// cannot tell bad input apart from the epoch. "2015-09-01" with TIME_FORMAT_WHITOUTHOUR
		// yields local midnight in milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		long stamp = 0;
		try {
			date = sdf.parse(dateStr);
			stamp = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stamp;
	}

	/**
	 * Behaves the same as changeDate2Stamp: milliseconds of the parsed local time, or 0 when
	 * parsing fails.
	 */
	public static long changeDate(String time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		long date1 = 0;
		try {
			date = sdf.parse(time);
			date1 = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date1;
	}
	/**
	 * Appends only when JsonUtils.checkStringIsNull accepts the url and p is not already present
	 * after "?" or "&". "a.html" with "x=1" becomes "a.html?x=1", and "a.html?y=2" becomes
	 * "a.html?y=2&x=1".
	 */
	public static String getUrlAppendParam(String url,String p){
		String u=url;
		if(JsonUtils.checkStringIsNull(u)){
			if(!u.contains("?"+p)&&!u.contains("&"+p)){
				if(url.lastIndexOf("?")==-1){
					u+="?"+p;
				}else{
					u+="&"+p;
				}
			}	
		}
		return u;
	}
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static void showSoftKeyBoard(Activity activity, EditText v) {
		// Focus is requested first because showSoftInput acts on the view that is meant to receive
		// the input.
		InputMethodManager m = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		v.requestFocus();
		m.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	public static void hideSoftKeyboard(Activity activity) {
		// Without a focused view that holds a window token there is nothing to hide, so the call
		// does nothing.
		View view = activity.getCurrentFocus();
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	public static void hideSoftKeyboard(Context context, Window window) {
		// Variant for a Window that is not tied to the passed Activity, such as a dialog's; the
		// same focus and token check applies.
		View view = window.getCurrentFocus();
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 把一块字符串转为html格式
	public static void setTextHtml(TextView tv, String source) {
		// LinkMovementMethod makes links inside the parsed HTML respond to taps.
		tv.setText(Html.fromHtml(source, null, new MxgsaTagHandler()));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static int px2dip(Context context, float pxValue) {
		// Inverse of dip2px with the same rounding: 17px at density 1.5 gives 11.33 + 0.5,
		// truncated to 11dp.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 适应不同的安卓版本
	 * 
	 * */
	public static void getSDKVersion(Activity context) {
		// Build.VERSION.SDK holds the API level as text, so it is parsed first. From level 11 the
		// Holo Light theme is applied, which only affects views inflated after this call.
		String SDKVersion = Build.VERSION.SDK;
		if (Integer.parseInt(SDKVersion) >= 11) {
			context.setTheme(android.R.style.Theme_Holo_Light);
		}
	}

	/**
	 * 获取当前的版本
	 * 
	 * */
	public static String obtainCurrentVersion(Context mContext) {
		// Returns the versionName of this app's own package, or null when the package lookup
		// fails.
		String CurrentVersion = null;
		PackageManager manager = mContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(
					mContext.getPackageName(), 0);
			CurrentVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return CurrentVersion;
	}

	// 返回的时间格式是:"2015/09/01"
	@SuppressLint("SimpleDateFormat")
	public static String getBirth(int timestamp) {
		// timestamp is in seconds. IntToLong turns it into milliseconds, and the date is formatted
		// in the default time zone as "yyyy/MM/dd": 1441065600 gives "2015/09/01" in zones up to
		// 23 hours east of UTC. The 10-character result is what saveUserInfo cuts with
		// substring(0, 10).
		String birth = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			Date currentdate = new Date();
			long i = (currentdate.getTime() / 1000 - timestamp) / 60;
			System.out.println(currentdate.getTime());
			System.out.println(i);
			Timestamp now = new Timestamp(System.currentTimeMillis());
			System.out.println("now-->" + now);
			Timestamp birthStamp = new Timestamp(IntToLong(timestamp));
			birth = sdf.format(birthStamp);
			birth.substring(11, 16);
			birth.substring(5, 7);
			birth.substring(8, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return birth;
	}

	/* int类型时间转换为long类型 */
	public static long IntToLong(int i) {
		// The cast comes before the multiplication so the product is computed in long. 1441065600
		// * 1000 = 1441065600000 would overflow int.
		long result = (long) i;
		result *= 1000;
		return result;
	}

	// 从网络html中解析出某一个p下的img

	public static String getImgFromWeb(String url) {
		// Jsoup.connect(url).get() performs a blocking network request, so this must run off the
		// Android main thread. The method searches only the second <section> inside <body>, taking
		// the first <p> in document order whose first <img> has a non-empty src. It returns null
		// when there are fewer than two sections, when no such image exists, or when any exception
		// occurs.
		String share_img = null;
		try {
			Document doc = Jsoup.connect(url).get();
			Elements bodys = doc.getElementsByTag("body");
			Elements sections = bodys.first().getElementsByTag("section");
			if (sections.size() > 1) {
				Elements ps = sections.get(1).getElementsByTag("p");
				for (Element div : ps) {
					Elements img = div.getElementsByTag("img");
					if (img.size() > 0) {
						Element le = img.first();
						String src = le.attr("src");
						if (src != null && src.length() > 0) {
							share_img = le.attr("src");
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return share_img;
	}

	public static void saveUserInfo(Context context, JSONObject obj) {
		try {
			// Both "Data" and "UserPropertyInfo" must be present. A missing one throws
			// JSONException here, before anything is saved.
			JSONObject nObj = obj.getJSONObject("Data");
			JSONObject nObj1 = obj.getJSONObject("UserPropertyInfo");
			String uid = JsonUtils.validStringIsNull(nObj, "uid");
			String username = JsonUtils.validStringIsNull(nObj, "username");
			String email = JsonUtils.validStringIsNull(nObj, "email");
			String truename = JsonUtils.validStringIsNull(nObj, "truename");
			String phone = JsonUtils.validStringIsNull(nObj, "phone");
			String member = JsonUtils.validStringIsNull(nObj, "member");
			String address = JsonUtils.validStringIsNull(nObj, "address");
			boolean jo = JsonUtils.validBooleanIsNull(nObj, "journalist");
			// An empty address is replaced by the R.string.nocomplete text, so the stored value is
			// never empty.
			if (address.equals("")) {
				address = context.getString(R.string.nocomplete);
			}
			String gender = JsonUtils.validStringIsNull(nObj, "gender");
			String head_pic = JsonUtils.validStringIsNull(nObj, "head_pic");
			String sourceid = JsonUtils.validStringIsNull(nObj, "sourceid");
			String createdate = JsonUtils.validStringIsNull(nObj, "createdate");
			String birth = JsonUtils.validStringIsNull(nObj, "birthday");
			// The birthday arrives as a seconds count in text form. A null value or the literal
			// "null" stores the default "1970/01/01"; anything else is formatted by getBirth and
			// cut to its 10 date characters.
			if (birth != null && !birth.equals("null"))
				birth = getBirth(Integer.parseInt(birth)).substring(0, 10);
			else
				birth = "1970/01/01";
			String sign = JsonUtils.validStringIsNull(nObj, "signature");
			String thumbnail = JsonUtils.validStringIsNull(nObj, "thumbnail");
			String identity = JsonUtils.validStringIsNull(nObj, "identity");

			String PointChangeMessage = JsonUtils.validStringIsNull(nObj1,
					"PointChangeMessage");
			String Point = JsonUtils.validStringIsNull(nObj1, "Point");
			String Litchi = JsonUtils.validStringIsNull(nObj1, "Litchi");
			String Currency = JsonUtils.validStringIsNull(nObj1, "Currency");
			String Url = JsonUtils.validStringIsNull(nObj1, "Url");
			String LitchiLevel = JsonUtils.validStringIsNull(nObj1,
					"LitchiLevel");
			// Some stored keys differ from the JSON names: username becomes u_name, phone becomes
			// u_phonenumber, head_pic becomes person_pic. Readers must use the stored keys.
			MyApplication.saveData(context, "uid", uid);
			MyApplication.saveData(context, "u_name", username);
			MyApplication.saveData(context, "email", email);
			MyApplication.saveData(context, "truename", truename);
			MyApplication.saveData(context, "u_phonenumber", phone);
			MyApplication.saveData(context, "member", member);
			MyApplication.saveData(context, "address", address);
			MyApplication.saveData(context, "gender", gender);
			MyApplication.saveData(context, "person_pic", head_pic);
			MyApplication.saveData(context, "sourceid", sourceid);
			MyApplication.saveData(context, "createdate", createdate);
			MyApplication.saveData(context, "birthday", birth);
			MyApplication.saveData(context, "signature", sign);
			MyApplication.saveData(context, "thumbnail", thumbnail);
			MyApplication.saveData(context, "identity", identity);
			MyApplication.saveData(context, "PointChangeMessage",
					PointChangeMessage);
			// Storing null rather than "0" when the user is not a journalist lets readers test
			// only for the value "1".
			MyApplication.saveData(context, Utils.JOURNALIST,
					jo ? "1" : null);

			MyApplication.saveData(context, "Point", Point);
			MyApplication.saveData(context, "Litchi", Litchi);
			MyApplication.saveData(context, "Currency", Currency);
			MyApplication.saveData(context, "Url", Url);
			MyApplication.saveData(context, "LitchiLevel", LitchiLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在使用前首先 要获得一个对象的视图 获得view在手机界面上的高度或宽度
	 * 
	 * @param view
	 *            需要获得的view
	 * @param mark
	 *            0代表获取宽度，非0获取高度
	 */
	public static int getSize(View view, int mark) {
		// Measuring with UNSPECIFIED specs yields the size the view asks for with no parent
		// limits, which can differ from its size after layout. A mark of 0 returns the width; any
		// other value returns the height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int height = view.getMeasuredHeight();
		int width = view.getMeasuredWidth();
		if (mark == 0) {
			return width;
		} else {
			return height;
		}

	}

	/**
	 * 给TextView添加图片
	 * 
	 * @param POS
	 *            设置在哪边 0 1 2 3 共有四个位置
	 * @param textview
	 */
	public static void setDrawable(Context c, int POS, TextView textview, int id) {
		// An id of 0 means no drawable, which clears the chosen side. setCompoundDrawables does
		// not size drawables itself, so bounds are set to the drawable's minimum size. POS 0 to 3
		// maps to left, top, right and bottom; each call clears the other three sides; any other
		// POS changes nothing.
		Resources res = c.getResources();
		Drawable img_off = null;
		if (id != 0) {
			img_off = res.getDrawable(id);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
		}
		switch (POS) {
		case 0:
			textview.setCompoundDrawables(img_off, null, null, null);
			break;
		case 1:
			textview.setCompoundDrawables(null, img_off, null, null);
			break;
		case 2:
			textview.setCompoundDrawables(null, null, img_off, null);
			break;
		case 3:
			textview.setCompoundDrawables(null, null, null, img_off);
			break;
		}

	}

	@SuppressWarnings("deprecation")
	public static void AddStatistics(String type, String typevalue,
			String time, String userid, final Context c) {
		try {
			// Each call appends one record {type: typevalue, "T": time, "U": userid}. The array is
			// created on first use, and the whole array is written back to ACache under
			// "statistics_list".
			final ACache cache = ACache.get(c);
			JSONArray s_list = cache.getAsJSONArray("statistics_list");
			JSONObject tmp = new JSONObject();
			tmp.put(type, typevalue);
			tmp.put("T", time);
			tmp.put("U", userid);
			if (s_list != null) {
				s_list.put(tmp);
				cache.put("statistics_list", s_list);
			} else {
				s_list = new JSONArray();
				s_list.put(tmp);
				cache.put("statistics_list", s_list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static void PushStatistics(final Context c) {
		// Nothing is sent while no cached list exists. The payload has keys C (city), N, P
		// (province), V, L (the record list) and I (MyApplication.imei).
		try {
			final ACache cache = ACache.get(c);
			JSONObject pushobj = new JSONObject();
			JSONArray s_list = cache.getAsJSONArray("statistics_list");
			if (s_list != null) {
				// The resource defaults are written back into the static UserInfo fields, so later
				// readers see them instead of null.
				UserInfo.UserInfoCity = (UserInfo.UserInfoCity != null ? UserInfo.UserInfoCity
						: c.getString(R.string.local_defult));
				pushobj.put("C", UserInfo.UserInfoCity);
				pushobj.put("N", "China");
				UserInfo.UserInfoPro = (UserInfo.UserInfoPro != null ? UserInfo.UserInfoPro
						: c.getString(R.string.province));
				pushobj.put("P", UserInfo.UserInfoPro);
				pushobj.put("V", "3.0");
				pushobj.put("L", s_list);
				pushobj.put("I", MyApplication.imei);
				AsyncHttpClientUtil client = new AsyncHttpClientUtil(c);
				// The post runs asynchronously. The cached list is removed only when a reply
				// reports a positive Count; failures and unparsable replies keep it for the next
				// push.
				client.post(c, Urls.pushstatics, pushobj,
						new AsyncHttpClientUtil.OnResultListener() {

							@Override
							public void onSuccess(int requesetcode,
									String response) {
								try {
									JSONObject backjson = JSONObjectInstrumentation.init(
											response);
									int count = JsonUtils.validIntIsNull(
											backjson, "Count");
									if (count > 0) {
										cache.remove("statistics_list");
									}
								} catch (Exception e) {

								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int requesetcode,
									String response) {

							}
						});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 将输入流中的数据全部拷贝到输出流 */
	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the
		// caller owns both. Any exception ends the copy silently and may leave partial output.
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	public static String decodeURL(String value) {
		// Returns the value unchanged; changeString2Json passes its strings through here.
		return value;
	}

	/**
	 * Each "%" becomes its encoded form "%25" before decoding, so percent escapes survive as
	 * literal text while "+" still turns into a space. "a%20b+c" becomes "a%2520b+c", which
	 * decodes to "a%20b c".
	 */
	public static String decodeURLNew(String value) {
		String decodedURLVar = "";
		try {
			String temp = URLEncoder.encode("%");// 先对"%"进行编码
			decodedURLVar = URLDecoder.decode(value.replaceAll("%", temp),
					"UTF-8");// 对整个URL解码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decodedURLVar;
	}

	/**
	 * 去除字符串中的&quot;与"\r"
	 * 
	 * @param str
	 * @return
	 */
	public static String parseString(String str) {
		if (str != null) {
			// "&quot;" becomes a space, not a quote mark, and carriage returns are removed. A null
			// input is returned as null.
			return str.replaceAll("&quot;", " ").replaceAll("\r", "");
		}
		return str;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each item view is built fresh through getView with no recycled view. measure(0, 0)
			// passes UNSPECIFIED specs of size 0, so each item reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += (listItem.getMeasuredHeight()); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Sums the item heights, adds the divider height times (count - 1), and adds a fixed 80px.
		// Three 100px items with a 2px divider give 300 + 4 + 80 = 384. An empty adapter gives 80
		// minus one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+80;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 将String类型转换成json对象

	public static String changeString2Json(String content, String key,
			String value) {
		String complaintId = null;
		try {
			// Returns error_msg when "success" reads as "false" and complaint_id otherwise.
			// Unparsable content or a missing key leaves the result null; key and value play no
			// part.
			JSONObject obj = JSONObjectInstrumentation.init(content);
			String resultCode = obj.getString("success");
			// 当invoke返回false时/没有返回投诉ID,那么返回当前的错误码
			if ("false".equals(resultCode)) {
				complaintId = "" + decodeURL(obj.getString("error_msg"));
			}// 如果请求返回成功，此时就可以得到投诉建议ID,将其返回
			else {
				complaintId = "" + decodeURL(obj.getString("complaint_id"));
			}
		} catch (Exception e) {

		}
		return complaintId;
	}

	/**
	 * 获取 Application 节点下的指定 meta-data 节点的值 *
	 *
	 * @param context
	 *            上下文对象 *
	 * @param metaKey
	 *            meta 节点的 key *
	 * @return 指定 key 的 meta 节点的值，当没有找到时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// Returns null for null arguments, a failed package lookup, an app with no meta-data, or
		// an absent key. Bundle.getString also returns null when the meta-data value is not a
		// string, such as a plain number.
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				// 获取 metaKey 对应的值
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return apiKey;
	}

	/* 保存字体的大小 */
	public static void saveSize(Context context, float sizevalue) {
		// The font size goes to the "data" preferences file under key "textsize". commit writes
		// synchronously before returning, and obtainSize reads the same key.
		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putFloat("textsize", sizevalue);
		e.commit();
	}

	public static float obtainSize(Context context, float defultSize) {
		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return sp.getFloat("textsize", defultSize);
	}

	/* 保存字体大小的进度条的值 */
	public static void saveSizeProgress(Context context, float sizeprogressvalue) {
		// Uses a key separate from "textsize" in the same "data" file; obtainProgressSize reads it
		// back.
		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putFloat("sizeprogress", sizeprogressvalue);
		e.commit();
	}

	public static float obtainProgressSize(Context context, float defultSize) {
		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return sp.getFloat("sizeprogress", defultSize);
	}

	public static void saveBooleanValue(Context context, String name,
			String defultKey, boolean defultValue) {
		// When checkStringIsNull rejects name, the "data" file is used. obtainBooleanValue applies
		// the same rule, so a rejected name in both calls reaches the same file. defultKey is the
		// key and defultValue is the value stored.
		SharedPreferences sp = context
				.getSharedPreferences(JsonUtils.checkStringIsNull(name) ? name : "data",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean(defultKey, defultValue);
		e.commit();
	}

	public static boolean obtainBooleanValue(Context context, String sname,
			String defultKey, boolean defultValue) {
		SharedPreferences sp = context
				.getSharedPreferences(JsonUtils.checkStringIsNull(sname) ? sname : "data",
						Context.MODE_PRIVATE);
		return sp.getBoolean(defultKey, defultValue);
	}

	// 根据新的大小,更改新闻内容大小的各个级别
	public static void initTextSize(float textsize) {
		// Derives every size level from the new default: 18 gives min 15, max 21 and super 24.
		// These are shared static fields, so the change applies to all later readers.
		ConstData.default_textSize = textsize;
		ConstData.min_textSize = ConstData.default_textSize - 3;
		ConstData.max_textSize = ConstData.default_textSize + 3;
		ConstData.super_textSize = ConstData.default_textSize + 6;
	}

	// 将本地文件复制至他处
	/**
	 * 
	 * @param drcFile
	 *            待复制的文件
	 * @param dir
	 *            要复制到的文件夹路径
	 * */
	public static String copyFileToDir(String srcFileUrl, String dir,
			File drcFile) {
		if (drcFile == null || !drcFile.exists())
			return null;
		String fileName = srcFileUrl.substring(srcFileUrl.lastIndexOf("/") + 1);
		if (fileName.contains("?")) {
			fileName = fileName.substring(0, fileName.indexOf("?"));
		}
		if (fileName.indexOf(".") != fileName.lastIndexOf(".")) {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}
		File srcFile = new File(dir + "/" + fileName);
		if (srcFile.exists()) {
			return srcFile.toString();
		} else {
			srcFile = initFile(dir, fileName);
			try {
				srcFile.createNewFile();
				FileInputStream in = new FileInputStream(drcFile);
				FileOutputStream out = new FileOutputStream(srcFile);

				byte[] buffer = new byte[1024];

				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);

				}

				out.close();
				in.close();
				// Returns the new file's path. The null at the end covers an IOException during
				// the copy.
				return srcFile.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;

		}

	}

	// 初始化一个文件
	public static File initFile(String fileDir, String fileName)

	{

		// Creates missing parent directories, then the file. createNewFile leaves an existing file
		// untouched. Any exception gives null.
		File file = null;

		try {

			File dir = new File(fileDir);

			if (!dir.exists()) {

				dir.mkdirs();

			}

			file = new File(fileDir + "/" + fileName);

			file.createNewFile();

		} catch (Exception e) {

			e.printStackTrace();

			file = null;

		}

		return file;
	}

	public static boolean validNum(String str) {
		// "[0-9]*" also matches the empty string, which is why getTime(String) checks for ""
		// separately. A null str becomes the text "null" and fails the match.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher("" + str);
		return match.matches();
	}

	public static String getTime(String totaltime) {
		// "125" gives "02:05"; empty or non-digit input gives "00:00".
		if (validNum(totaltime) && !"".equals(totaltime)) {
			return getTime(Integer.parseInt(totaltime));
		} else {
			return "00:00";
		}
	}

	/**
	 * 获取一个时间字符串的秒数
	 **/

	public static int getCurrentTime(String timestamp) {
		// The string is a millisecond timestamp. It is formatted in local time and parsed back,
		// and only the time of day is kept: 08:30:15 gives 8*3600 + 30*60 + 15 = 30615. A
		// ParseException yields 0, while a non-numeric string throws NumberFormatException from
		// changeTimestamp2Date.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date;
		int second = 0;
		try {
			date = formatter.parse(changeTimestamp2Date(timestamp));

			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int hour = c.get(Calendar.HOUR_OF_DAY);// 小时
			int minute = c.get(Calendar.MINUTE);// 分
			int tsecond = c.get(Calendar.SECOND);// 秒
			second = hour * 3600 + minute * 60 + tsecond;

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return second;

	}

	public static String changeTimestamp2Date(String timestamp) {
		// The timestamp is in milliseconds and is formatted in the default time zone; non-numeric
		// text throws NumberFormatException.
		Long time = Long.parseLong(timestamp);

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String value = formatter.format(new Date(time));
		return value;

	}

	/**
	 * 把这一时间戳转换为日期字符串
	 * 
	 * @param timestamp
	 * @param format
	 * @return
	 */
	public static String changeTimestamp2Date(String timestamp, String format) {
		// Same conversion as the one-argument overload, with a caller-chosen pattern.
		Long time = Long.parseLong(timestamp);

		SimpleDateFormat formatter = new SimpleDateFormat(format);// "yyyy-MM-dd HH:mm:ss"

		String value = formatter.format(new Date(time));
		return value;

	}

	public static String getTime(int totaltime) {

		// Minutes are not wrapped into hours: 3725 seconds gives 62 minutes and 5 seconds, shown
		// as "62:05".
		int minute = totaltime / 60;
		int second = totaltime - minute * 60;

		return addZero(minute) + ":" + addZero(second);
	}

	public static String addZero(int number) {
		return number < 10 ? "0" + number : number + "";
	}

	public static void ScoreAction(final Context c, String type) {
		// Posts UID ("0" when none is stored) and Type. On success a toast shows
		// PointChangeMessage when Point is positive and Message otherwise; failures show nothing.
		AsyncHttpClientUtil cli = new AsyncHttpClientUtil(c);
		RequestParams rp = new RequestParams();
		rp.put("UID", MyApplication.obtainData(c, "uid", "0"));
		rp.put("Type", type);
		cli.post(Urls.MYTREE, rp, new AsyncHttpClientUtil.OnResponeListener() {

			@Override
			public void onSuccess(int requesetcode, String response) {
				try {
					JSONObject res = JSONObjectInstrumentation.init(response);
					JSONObject userpropertyinfo = res
							.getJSONObject("UserPropertyInfo");
					if (userpropertyinfo.getInt("Point") > 0) {
						Toast.makeText(c,
								userpropertyinfo.getString("PointChangeMessage"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(c, res.getString("Message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int requesetcode, String response) {
			}
		});

	}

	// 获取星座的序号
	public static int getAstorId(Context c, String AstorStr) {
		// Returns the index of the exact match in R.array.astor_names, or -1 when there is none.
		String[] st = c.getResources().getStringArray(R.array.astor_names);
		for (int i = 0; i < st.length; i++) {
			if (st[i].equals(AstorStr))
				return i;
		}
		return -1;
	}

	/**
	 * 获取启动目标App的Intent，未安装时打开应用商店
	 * 
	 * @param appPackageName
	 *            目标App的包名
	 */
	public static Intent startApp(final Context c, String appPackageName) {
		// When the package is not installed, the store page is opened and null is returned.
		// Otherwise the method returns an intent for the first launcher activity that
		// queryIntentActivities lists, and the caller must start it.
		PackageInfo packageinfo = null;
		try {
			packageinfo = c.getPackageManager().getPackageInfo(
					appPackageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}

		if (packageinfo == null) {
			openMarketById(c, appPackageName);
		} else {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageinfo.packageName);

			List<ResolveInfo> resolveinfoList = c.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);

			ResolveInfo resolveinfo = resolveinfoList.iterator().next();

			if (resolveinfo != null) {
				String packageName = resolveinfo.activityInfo.packageName;

				String className = resolveinfo.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName, className);
				// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the intent.
				// RESET_TASK_IF_NEEDED brings an existing task of the target app back to its
				// launch state, as a home-screen launch would.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(cn);
				return intent;
			} else {
				openMarketById(c, appPackageName);
			}
		}
		return null;
	}

	// 通过包名打开应用商店
	public static void openMarketById(final Context c, String packageId) {
		try {
			// Any exception from starting the store view, such as no app to handle the URI, is
			// caught and printed.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + packageId));
			c.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTextColor(Context context,TextView tv_text) {
		// Context.getColor(int) exists only from API level 23, so this needs a device at that
		// level or above.
		int colornight =context. getColor(R.color.greybg);
		tv_text.setTextColor(colornight);
	}
}
