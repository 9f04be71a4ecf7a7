/*
 * Lets the user pick a city from a list grouped by letter and stores it as the current province
 * and city. onCreate takes the province and city JSON from the pro_city_str preference, otherwise
 * from the ACache entry city_String, otherwise from a GET request. Each path ends in dosth, which
 * flattens all provinces' city names into names, caches the text and builds a PinyinAdapter that
 * shares this activity's handler. A what -1 message carrying a name saves four selection keys to
 * lizhiuserinfo, sets RESULT_OK and goes back. AssortListener jumps to a letter's group and shows
 * that letter in a small centered popup while the index bar is touched.
 */
package com.torvenia.lznews.activity.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.adapter.PinyinAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.AssortView;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SelectCity extends Activity {
    private ExpandableListView eListView;
    private AssortView assortView ;
    private View button_back;
    private PinyinAdapter adapter ;
    /**
     * Filled only by dosth, in the order the JSON lists them, with the substituted names; the
     * adapter groups them by letter.
     */
    private List<String> names;
    private Handler handler;
	SharedPreferences sharedPreference;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.selectcity);
    	sharedPreference = this.getSharedPreferences("lizhiuserinfo", MODE_PRIVATE);
        button_back =  findViewById(R.id.button_back); 
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	CrashTrail.getInstance().onClickEventEnter(v, SelectCity.class);
                finish();
            }
           
        });
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        names = new ArrayList<String>();
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setTextColor(getResources().getColor(ColorFilterImageView.isFilter?R.color.black:R.color.redcolor));
        MyApplication.setnight(this);
        // Must exist before dosth runs, because dosth hands it to PinyinAdapter and selections
        // come back through it.
        handler = new Handler(){
			@SuppressLint("NewApi")
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// The selection message: obj holds a city name, and a null obj is ignored.
				case -1:
					if (msg.obj!=null) {
						String select_cityname = (String) msg.obj;
						// The city id, province id and province name come from
						// MyApplication.hash_cityname_info, keyed by the selected name.
						int cityid = MyApplication.hash_cityname_info.get(msg.obj).cityid;
						int proid = MyApplication.hash_cityname_info.get(msg.obj).proid;
						String proname = MyApplication.hash_cityname_info.get(msg.obj).proname;
						// Each key is written in its own edit and committed synchronously, so all
						// four are stored before the result is set.
						sharedPreference.edit().putInt("selected_proid", proid).commit();
						sharedPreference.edit().putString("selected_proname", proname).commit();
						sharedPreference.edit().putInt("selected_cityid", cityid).commit();
						sharedPreference.edit().putString("selected_cityname", select_cityname).commit();
				    	Intent intent = new Intent(); 
				    	// The intent carries no extras; the caller has to read the choice from the
				    	// preferences written above.
				    	intent.setClassName("com.torvenia.lznews.activity.me.SelectCity", "com.torvenia.lznews.WeatherActivity");
				        SelectCity.this.setResult(Activity.RESULT_OK, intent);
				    	// Going back finishes the activity and returns RESULT_OK to the caller.
				    	onBackPressed();
					}
					break;
				}
				super.handleMessage(msg);
			};
		};
		// The stored pro_city_str preference takes precedence over both the cache and the network.
		if (sharedPreference.getString("pro_city_str", null)!=null) {
			dosth(sharedPreference.getString("pro_city_str", null));
		}else{
		String city_string = ACache.get(this).getAsString("city_String");
		// The cached text is used when JsonUtils.checkStringIsNull returns true for it; otherwise
		// the list is requested.
		if(JsonUtils.checkStringIsNull(city_string)){
			dosth(city_string);
		} else {
			AsyncHttpClientUtil aUtil = new AsyncHttpClientUtil(this);
			// On success the body goes to dosth, which also caches it. On failure nothing is done
			// and the list stays empty.
			aUtil.get("https://api.news.example/rest/getprovs", new AsyncHttpClientUtil.OnResponeListener() {
				
				@Override
				public void onSuccess(int requestCode, String content) {
					
					dosth(content);
					
				}
				
				@Override
				public void onFailure(int requestCode, String content) {
					
					
				}
			});
		  }
		}
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
    
    /**
     * Expects {"paramz":{"provs":[{"citys":[{"name":...}]}]}}. The raw text is cached once every
     * city in it has been read. A JSONException leaves the list without an adapter.
     */
    private void dosth(String data) {
    	try {
			JSONObject result = JSONObjectInstrumentation.init(data);
			// Provinces are walked in order and only their city names are kept; no province field
			// is read here.
			JSONArray proObj = result.getJSONObject("paramz").getJSONArray("provs");
			for (int j = 0; j < proObj.length(); j++) {
				JSONArray cityarr = ((JSONObject) proObj.get(j))
						.getJSONArray("citys");
				for (int i = 0; i < cityarr.length(); i++) {
					JSONObject temp = cityarr.getJSONObject(i);
					String s = temp.getString("name");
					// These substitutions change some names before grouping, so they sort under
					// the right letter; PinyinAdapter shows and sends back the cities' own names.
					names.add(s.replace("\u91cd\u5e86", "\u5d07\u5e86").replace("\u957f\u6c99", "\u5ae6\u6c99").replace("\u957f\u6cbb", "\u5ae6\u6cbb").replace("\u957f\u6625", "\u5ae6\u6625").replace("\u53a6\u95e8", "\u4e0b\u95e8"));
				}
			}
			ACache mCache1=ACache.get(this);
			mCache1.put("city_String", data);
			adapter =  new PinyinAdapter(SelectCity.this,names,handler);
	        eListView.setAdapter(adapter);
	        // Every group is expanded so that all cities show at once, without tapping any header.
	        int length = adapter.getGroupCount();
	        for(int i = 0; i < length; i++) {
	        	eListView.expandGroup(i);
	        }
	        // Attached only after the adapter exists, since the listener looks letters up in the
	        // adapter.
	        assortView.setOnTouchAssortListener(new AssortListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    /**
     * Reacts to touches on the letter index bar; its popup view is inflated once per listener and
     * reused for every letter.
     */
    class AssortListener implements AssortView.OnTouchAssortListener {
    	PopupWindow popupWindow;
    	View layoutView 
    	= LayoutInflater.from(SelectCity.this).inflate(R.layout.alert_dialog_menu_layout, null);
    	TextView text = (TextView)layoutView.findViewById(R.id.content);
		@Override
		public void onTouchAssortListener(String str) {
			// Finds the group position of the touched letter in the adapter's key list. A result
			// of -1 means no group has that letter, and the list does not move.
			int index = adapter.getAssort().getHashList().indexOfKey(str);
			if (index != -1) {
				eListView.setSelectedGroup(index);
			}
			// The first touch creates an 80 by 80 popup and shows it centered on the window; later
			// touches only change its text.
			if (popupWindow != null) {
				text.setText(str);
			} else {
				popupWindow = new PopupWindow(layoutView, 80,80, false);
				popupWindow.showAtLocation(SelectCity.this.getWindow().getDecorView(),Gravity.CENTER, 0, 0);
			}
			text.setText(str);
		}

		@Override
		public void onTouchAssortUP() {
			if (popupWindow != null)
				popupWindow.dismiss();
			// Cleared after dismissing, so the next touch builds and shows a new popup.
			popupWindow = null;
		}
    	
    }
   
  	protected void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}
	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(this.getClass().getName());
	}
	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}
	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(this.getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	}
	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
