/*
 * Lets the user pick a city from a grid or go back to the whole province. Tapping a city asks
 * Utils.startApp for an intent to another app's package. If one comes back, it sends a broadcast
 * with the English city name, shows a toast, and starts that app one second later while this
 * screen closes. The text back button resets the saved city to the province and posts message
 * 13104 when the saved value changes. Each lifecycle override wraps its super call in ActivityInfo
 * tracing, and onResume and onPause also report to StatService.
 */
package com.torvenia.lznews.activity.natives;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.NewsItemFragment;
import com.torvenia.lznews.activity.natives.adapter.NativeSelectActivityAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.ColorFilterImageView;

/**
 * 本地信息页面[切换城市的跳转页面]
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
@Instrumented
public class NativeSelectActivity extends BaseTabFragmentActivity implements View.OnClickListener {
	private View back_button;
	private TextView tv_back;
	private GridView other_local_listview;
	private String cityName;
	private NativeSelectActivityAdapter adapter;
	/**
	 * city_name and city_name_en are parallel: the grid position picks both the shown name and the
	 * English name sent to the other app.
	 */
	private String[] city_name;
	private String[] city_name_en;
	private int[] pro_id = new int[] { 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,32 };
	private int[] city_id = new int[] { 1, 5, 2, 4, 11, 6, 12, 10, 9, 8, 13, 7, 3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		setContentView(R.layout.localselect_layout);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	@Override
	protected void initViews() {
		// The name comes from the extra the news fragment sets, and the adapter receives it with
		// the list of names.
		cityName = getIntent().getStringExtra("cityName");
		city_name=getResources().getStringArray(R.array.cities);
		city_name_en=getResources().getStringArray(R.array.cities_en);
		MyApplication.setnight(this);
		back_button = findViewById(R.id.back_button);
		tv_back = (TextView) findViewById(R.id.tv_back);
		if (ColorFilterImageView.isFilter) {
			// 0xff000000 is opaque black, used for the back text when the colour filter is on.
			tv_back.setTextColor(0xff000000);
		}
		other_local_listview = (GridView) findViewById(R.id.other_local_listview);
		adapter = new NativeSelectActivityAdapter(getApplicationContext(), city_name, cityName);
		other_local_listview.setAdapter(adapter);
		other_local_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {CrashTrail.getInstance().onItemClickEnter(view,position,NativeSelectActivity.class);
		//-----------------------------增加外部跳转---------------------------------
				String packageName = "com.torvenia.ourjiangsu";
				// If startApp returns null, the tap does nothing: no broadcast, no toast and no
				// navigation.
				final Intent intent = Utils.startApp(NativeSelectActivity.this, packageName);
				if (intent != null) {
					intent.putExtra("param", city_name_en[position]);
					sendBroadcast(new Intent("com.android.lichee.city").putExtra("param", city_name_en[position]));
					ToastUtils.showShort(
							NativeSelectActivity.this,
							String.format(NativeSelectActivity.this.getString(R.string.open_wosu),
									city_name[position]), Gravity.CENTER);
                  //延时跳转
					other_local_listview.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(intent);
							finish();
						}
					}, 1000);
				}

			}
		});
	}
	/**
	 * Returns true as soon as any reported network is CONNECTED, and false when there is no
	 * ConnectivityManager or no network entries.
	 */
	public boolean isNetworkAvailable(Activity activity)
	{
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return false;
		}
		else
		{
			NetworkInfo[] networkInfo =  connectivityManager.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0)
			{
				for (int i = 0; i < networkInfo.length; i++)
				{
							if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
								return true;
				}
		       }
		}
		return false;
	}
	@Override
	protected void initListener() {back_button.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}
	@Override
	protected void initDatas() {
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_back:
			// Going back to the whole province needs a connection; offline, the screen stays and
			// only shows a toast.
			if(!isNetworkAvailable(NativeSelectActivity.this))
			{
				Toast.makeText(getApplicationContext(), R.string.no_net,Toast.LENGTH_LONG).show();
			}else
			{
				String name = MyApplication.obtainData(getApplicationContext(), "jiangsu_city_name", getString(R.string.province));

				// The save and message happen only when the city actually changes, so choosing the
				// province again causes no reload.
				if (!getString(R.string.province).equals(name)) {
					MyApplication.saveData(getApplicationContext(), "jiangsu_city_name", getString(R.string.province));
					if (null != NewsItemFragment.handler) {
						// The new value is saved before the message is sent, so a receiver that
						// reads jiangsu_city_name when handling 13104 sees the province.
						NewsItemFragment.handler.sendEmptyMessage(13104);
					}
				}

				this.onBackPressed();
			}
			break;
		case R.id.back_button:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume()
	{
		// The tracing calls bracket super.onResume, and StatService.onResume runs between them.
		ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
		super.onResume();
		StatService.onResume(this);
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}
	
	public void onPause()
	{
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
		StatService.onPause(this);
	}

	public void finish()
	{
		super.finish();
		// The finish trace is recorded only after super.finish has run.
		ActivityInfo.finishActivity(this.getClass().getName());
	}
	
	public void onStart(){
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}
	
	public void onStop()
	{
		super.onStop();
		ActivityInfo.stopActivity();
	}

}
