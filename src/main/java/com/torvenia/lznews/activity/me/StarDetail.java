/*
 * Shows the daily reading for one astor, loaded over HTTP. onCreate reads the saved astor name
 * with MyApplication.obtainData and passes it to getSpecialAstor, which URL-encodes it, requests
 * it from the astor endpoint and, on success, fills the summary, lucky colour, lucky number,
 * rating bar, image and date-range views. It also writes TodayLuck into ACache under "star_level".
 * Tapping the name opens SelectAstorActivity with request code 111, and onActivityResult turns the
 * returned index into a name from R.array.astor_names, fetches that astor and saves the index as
 * "ChoosedAstor". Each lifecycle override wraps its super call in ActivityInfo trace calls.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class StarDetail extends BaseTabFragmentActivity implements View.OnClickListener {

	private TextView tv_back;
	private TextView tv_star;
	private ImageView image_star;
	private TextView tv_data;
	private RatingBar ratingBar;
	private TextView luck_color;
	private TextView tv_luck_bumber;
	private TextView tv_content;

	/**
	 * Assigned in initViews; onActivityResult writes the chosen index to it, so initViews must
	 * have run before any result arrives.
	 */
	SharedPreferences sharedPreference;
	/**
	 * Created in onCreate; each success handler writes the raw TodayLuck string into it under
	 * "star_level".
	 */
	private ACache mCache;
	private RecyclingImageView imagebigbg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		// the layout is set before super.onCreate, which initializes the views
		setContentView(R.layout.star__detail);
		super.onCreate(savedInstanceState);
		mCache = ACache.get(this);
		// With nothing saved the default is "", which encodes to "" and makes getSpecialAstor
		// request the bare ".../astor/" URL, the same one getAstor uses.
		String astorname = MyApplication.obtainData(
				StarDetail.this, "astorname", "");
		getSpecialAstor(astorname);
		MyApplication.setnight(StarDetail.this);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	/**
	 * 获取星座信息
	 */
	private void getAstor() {
		// Unlike getSpecialAstor, this takes the astor from the response's Name field and derives
		// astorid from that name rather than from a caller's argument.
		AsyncHttpClientUtil baseclient = new AsyncHttpClientUtil(StarDetail.this);
		baseclient.get("https://api.newsapp.example/astor/", new AsyncHttpClientUtil.OnResponeListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = JSONObjectInstrumentation.init(response);
					String sName = JsonUtils.validStringIsNull(obj, "Name");// 星座名称
					JsonUtils.validStringIsNull(obj,
							"StartMonthDay");// 星座的开始日期
					JsonUtils.validStringIsNull(obj,
							"EndMonthDay");// 星座的结束日期
					String sTodaySummary = JsonUtils.validStringIsNull(obj,
							"TodaySummary");// 星座当日详情
					sTodaySummary = sTodaySummary.replaceAll("(\r\n|\r|\n|\n\r)",
							"\r\n" + getString(R.string.blank));// 为了让文字有缩进
					String sTodayNumber = JsonUtils.validStringIsNull(obj,
							"TodayNumber");// 幸运数字
					String sTodayLuck = JsonUtils.validStringIsNull(obj,
							"TodayLuck");// 星级
					String sTodayColor = JsonUtils.validStringIsNull(obj,
							"TodayColor");// 幸运颜色
					// The cache write comes before the rating parse, so "star_level" keeps the raw
					// value even when that parse fails.
					mCache.put("star_level", sTodayLuck);
					// This index selects both the image from MyApplication.astorhash1 and the
					// date-range text from MyApplication.astor_name_month.
					int astorid = Utils.getAstorId(StarDetail.this, sName);
					tv_content.setText(getString(R.string.blank) + sTodaySummary);
					tv_star.setText(sName);
					luck_color.setText(sTodayColor);
					tv_luck_bumber.setText(sTodayNumber);
					// TodayLuck feeds the rating bar as a float; a blank or non-numeric value ends
					// here with a NumberFormatException, caught below with the JSONException.
					ratingBar.setRating(Float.parseFloat(sTodayLuck));
					// The response can arrive after the user has left the screen, so the image
					// load is skipped once the activity is finishing.
					if (!isFinishing()) {
						Glide.with(StarDetail.this)
								.load(MyApplication.astorhash1.get(astorid))
								.thumbnail(0.1f).into(image_star);
					}
					tv_data.setText(MyApplication.astor_name_month.get(astorid));
				} catch (JSONException | NumberFormatException e) {
					// When the rating parse fails, the text views are already updated but the
					// image and date text are left as they were.
					e.printStackTrace();
				}

			}

			// Failures are ignored, so the views keep whatever they last showed.
			@Override
			public void onFailure(int statusCode, String response) {
			}
		});
	}

	@Override
	protected void initListener() {
		tv_back.setOnClickListener(this);
		tv_star.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// The background is loaded through Glide with a 0.1 thumbnail, a copy at a tenth of the
		// size shown first. Any exception is logged so the view binding below still runs.
		imagebigbg = (RecyclingImageView) findViewById(R.id.imagebigbg);
		try {
			Glide.with(this).load(R.drawable.star_bg).thumbnail(0.1f)
					.into(imagebigbg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_star = (TextView) findViewById(R.id.tv_star);
		image_star = (ImageView) findViewById(R.id.image_star);
		tv_data = (TextView) findViewById(R.id.tv_data);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		luck_color = (TextView) findViewById(R.id.luck_color);
		tv_luck_bumber = (TextView) findViewById(R.id.tv_luck_bumber);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// The same "lizhiuserinfo" file that WeatherDetail reads its city selection from.
		sharedPreference = getSharedPreferences("lizhiuserinfo", MODE_PRIVATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 111, the code onClick starts SelectAstorActivity with,
		// triggers a reload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 111:
				if (data != null) {
					// The returned index is used twice: it picks the name from R.array.astor_names
					// for the request, and it is stored under "ChoosedAstor".
					int selected_astorId = data.getIntExtra("selected_astorid",
							-1);
					String[] astors = getResources().getStringArray(
							R.array.astor_names);
					getSpecialAstor(astors[selected_astorId]);
					sharedPreference.edit()
							.putInt("ChoosedAstor", selected_astorId).commit();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取指定星座
	 */
	private void getSpecialAstor(String astorname) {
		// The argument is overwritten with its encoded form, so this copy keeps the readable name
		// for the title and for Utils.getAstorId. For example, URLEncoder turns a space into "+"
		// and non-ASCII characters into %XX sequences.
		String astornameCopy = astorname;
		try {
			astorname = URLEncoder.encode(astorname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil baseclient = new AsyncHttpClientUtil(StarDetail.this);
		baseclient.get("https://api.newsapp.example/astor/" + astorname,
				new AsyncHttpClientUtil.OnResponeListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = JSONObjectInstrumentation.init(response);
							JsonUtils.validStringIsNull(
									obj, "StartMonthDay");// 星座的开始日期
							JsonUtils.validStringIsNull(
									obj, "EndMonthDay");// 星座的结束日期
							String sTodaySummary = JsonUtils.validStringIsNull(
									obj, "TodaySummary");// 星座当日详情
							sTodaySummary = sTodaySummary.replaceAll("(\r\n|\r|\n|\n\r)",
									"\r\n" + getString(R.string.blank));
							String sTodayNumber = JsonUtils.validStringIsNull(
									obj, "TodayNumber");// 幸运数字
							String sTodayLuck = JsonUtils.validStringIsNull(obj,
									"TodayLuck");// 星级
							String sTodayColor = JsonUtils.validStringIsNull(
									obj, "TodayColor");// 幸运颜色
							mCache.put("star_level", sTodayLuck);
							tv_content.setText(getString(R.string.blank) + sTodaySummary);
							// The title shows the name the caller passed in, not a field from the
							// response.
							tv_star.setText(astornameCopy);
							luck_color.setText(sTodayColor);
							tv_luck_bumber.setText(sTodayNumber);
							// Same parse as in getAstor: a blank or non-numeric TodayLuck ends the
							// handler here, before the image and date are set.
							ratingBar.setRating(Float.parseFloat(sTodayLuck));
							int astorid = Utils.getAstorId(StarDetail.this,
									astornameCopy);
							if (!isFinishing()) {
								Glide.with(StarDetail.this)
										.load(MyApplication.astorhash1.get(astorid))
										.thumbnail(0.1f).into(image_star);
							}
							tv_data.setText(MyApplication.astor_name_month
									.get(astorid));
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, String response) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The click is reported to CrashTrail before it is handled.
		CrashTrail.getInstance().onClickEventEnter(v, this);

		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_star:
			Intent intent = new Intent(StarDetail.this, SelectAstorActivity.class);
			// 111 is the request code that onActivityResult waits for.
			startActivityForResult(intent, 111);
			break;
		default:
			break;
		}
	}
	

	@Override
	public void finish() {
		// ActivityInfo is told about the finish only after super.finish() has run.
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		// Pause is traced before super, whereas resume and start are traced on both sides of their
		// super calls.
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}

}
