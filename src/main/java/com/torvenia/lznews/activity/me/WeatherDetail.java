/*
 * Shows the weather for the selected city. initViews binds the views and shows the saved city
 * name. initDatas then fills the views from the WeatherBean held by MyApplication, or, if there is
 * none, requests one through NewsBiz.obtainWeather. A returned bean is stored back into
 * MyApplication and three of its values are saved with saveData; a null bean clears the stored one
 * and shows unknown placeholders. Tapping the area opens SelectCity with request code 222; on an
 * OK return, the city is read from preferences again and the weather reloaded. Pressing back
 * always sets RESULT_OK.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.natives.model.WeatherBean;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

@Instrumented
public class WeatherDetail extends BaseTabFragmentActivity implements
		View.OnClickListener {

	private TextView tv_back;
	private TextView tv_area;
	private TextView tv_temp;
	private TextView tv_pollution;
	private TextView tv_temp1;
	private TextView tv_weather_state;
	private TextView tv_wind;
	private TextView tv_week;
	private TextView tv_data;
	private TextView tv_lunar_calendar;
	private TextView tv_pm;

	private ImageView image_state;
	/**
	 * Assigned in initViews and read by initDatas, getWeather and onActivityResult, so initViews
	 * must run before any of them.
	 */
	SharedPreferences sharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		// the layout is set before super.onCreate, which initializes the views
		setContentView(R.layout.weather_detail);
		super.onCreate(savedInstanceState);
		MyApplication.setnight(WeatherDetail.this);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	protected void initDatas() {

		// A bean already held by MyApplication is shown as it is, with no network request.
		WeatherBean weatherBean = MyApplication.getWeatherBean();
		if (weatherBean != null) {
			String bigImg = weatherBean.getBigImg();
			// Only a null image URL is skipped; a Glide exception is logged so the text fields
			// below are still filled.
			if (bigImg != null) {
				try {
					Glide.with(this).load(bigImg).thumbnail(0.1f)
							.into(image_state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String temp1 = weatherBean.getTempRegion(WeatherDetail.this);
			tv_temp.setText(weatherBean.getCurrentTemp(WeatherDetail.this));
			tv_pm.setText(weatherBean.getPm25());
			tv_pollution.setText(weatherBean.getQuality());
			tv_temp1.setText(temp1);
			tv_weather_state.setText(weatherBean.getSky());
			// Wind direction and speed are joined with nothing between them.
			tv_wind.setText(weatherBean.getWind() + weatherBean.getSpeed());
			tv_week.setText(weatherBean.getWeek());
			tv_data.setText(weatherBean.getDate());
			tv_lunar_calendar.setText(weatherBean.getCalendar());
		} else {
			int selected_proid = sharedPreference.getInt("selected_proid", 11);
			int selected_cityid = sharedPreference.getInt("selected_cityid", 0);
			getWeather(selected_proid, selected_cityid);
		}
	}

	private void getWeather(final int proid, final int cityid) {
		// The request is made by city name, read from the same preferences key that initViews
		// shows, with 北京 as the default.
		String city_name = sharedPreference.getString("selected_cityname",
				"北京");
		NewsBiz.getIntsance().obtainWeather(WeatherDetail.this, city_name,
				new AsyncHttpClientUtil.OnHttpRequestListener<WeatherBean>() {

					@Override
					public void onHttpRequest(int stateCode, String message,
							WeatherBean bean) {
						// A null bean means no usable weather, and every field switches to its
						// unknown string resource.
						if (bean != null) {
							// Storing the bean lets initDatas reuse it the next time this screen
							// opens, instead of making another request.
							MyApplication.setWeatherBean(bean);
							// The big image is loaded only when JsonUtils.checkStringIsNull
							// accepts its URL.
							if (JsonUtils.checkStringIsNull(bean.getBigImg())) {
								Glide.with(WeatherDetail.this)
										.load(bean.getBigImg()).thumbnail(0.1f)
										.into(image_state);
							}
							String temp1 = bean
									.getTempRegion(WeatherDetail.this);
							tv_temp.setText(bean
									.getCurrentTemp(WeatherDetail.this));
							tv_pm.setText(bean.getPm25());
							tv_pollution.setText(bean.getQuality());
							tv_temp1.setText(temp1);
							tv_weather_state.setText(bean.getSky());
							tv_wind.setText(bean.getWind() + bean.getSpeed());
							tv_week.setText(bean.getWeek());
							tv_data.setText(bean.getDate());
							tv_lunar_calendar.setText(bean.getCalendar());
							// The temperature range and both image URLs are saved under "temp",
							// "weather_picture" and "gray_weather_picture".
							MyApplication.saveData(WeatherDetail.this, "temp",
									bean.getTempRegion(WeatherDetail.this));
							MyApplication.saveData(WeatherDetail.this,
									"weather_picture", bean.getBigImg());
							MyApplication.saveData(WeatherDetail.this,
									"gray_weather_picture", bean.getSmallImg());
						} else {
							// Clearing the stored bean makes the next initDatas request fresh data
							// rather than reuse an old bean.
							MyApplication.setWeatherBean(null);
							tv_temp.setText(R.string.unknown);
							tv_pm.setText(R.string.pm_unkown);
							tv_pollution.setText(R.string.airdetail_unkown);
							tv_temp1.setText(R.string.temp_unkown);
							tv_weather_state.setText(R.string.air_unkown);
							tv_wind.setText(R.string.wind_unkown);
							tv_week.setText(R.string.week_unkown);
							tv_data.setText(R.string.date_unkown);
							tv_lunar_calendar.setText(R.string.nldate_unkown);
						}
					}

				});
	}

	@Override
	protected void initListener() {
		tv_back.setOnClickListener(this);
		tv_area.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// A background image is loaded through Glide; any exception is logged so the views are
		// still bound.
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		try {
			Glide.with(this).load(R.drawable.weather_detail).thumbnail(0.1f)
					.into(imageView1);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_temp = (TextView) findViewById(R.id.tv_temp);
		tv_pollution = (TextView) findViewById(R.id.tv_pollution);
		tv_temp1 = (TextView) findViewById(R.id.tv_temp1);
		tv_weather_state = (TextView) findViewById(R.id.tv_weather_state);
		tv_wind = (TextView) findViewById(R.id.tv_wind);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_lunar_calendar = (TextView) findViewById(R.id.tv_lunar_calendar);
		image_state = (ImageView) findViewById(R.id.image_state);
		tv_pm = (TextView) findViewById(R.id.tv_pm);
		sharedPreference = getSharedPreferences("lizhiuserinfo", MODE_PRIVATE);
		// The area label shows the saved city name, or R.string.beijing if none has been saved.
		String selected_city = sharedPreference.getString("selected_cityname",
				getResources().getString(R.string.beijing));
		tv_area.setText(selected_city);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 222, from onClick, is handled. The new city is read from preferences rather
		// than from the returned Intent, so it must already be saved there when SelectCity
		// returns.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 222:
				if (data != null) {
					int selected_proid = sharedPreference.getInt(
							"selected_proid", -1);
					int selected_cityid = sharedPreference.getInt(
							"selected_cityid", -1);
					getWeather(selected_proid, selected_cityid);
					String selected_city = sharedPreference.getString(
							"selected_cityname",
							getResources().getString(R.string.beijing));
					// The label is refreshed from the same key getWeather uses for its request.
					tv_area.setText(selected_city);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, this);

		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_area:
			Intent intent = new Intent(WeatherDetail.this, SelectCity.class);
			// 222 is the request code that onActivityResult waits for.
			startActivityForResult(intent, 222);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// setResult must be called before super.onBackPressed() finishes the activity, so every
		// back press reports RESULT_OK with an empty Intent.
		Intent data = new Intent();
		setResult(Activity.RESULT_OK, data);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// ActivityInfo is told about the finish only after super.finish() has run.
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		// Pause is traced before super, whereas start and resume are traced on both sides of their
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
		// Stop is reported to ActivityInfo after super.onStop().
		super.onStop();
		ActivityInfo.stopActivity();
	}

}
