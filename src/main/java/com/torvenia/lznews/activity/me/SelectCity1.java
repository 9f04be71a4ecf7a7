/*
 * Lets the user choose a city from the same letter-grouped list and saves it as the profile
 * address. onCreate loads the province and city JSON from the pro_city_str preference or, failing
 * that, from LoginBiz.getCity. dosth turns it into names and a PinyinAdapter that shares this
 * activity's handler. A what -1 selection is saved only when the network is available; then
 * PersonInforMation's handler is sent 0x3331 and the activity goes back. Unlike SelectCity, it
 * writes no selection keys, sets no result and does not cache the fetched text.
 */
package com.torvenia.lznews.activity.me;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.adapter.PinyinAdapter;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.AssortView;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class SelectCity1 extends Activity {
    private ExpandableListView eListView;
    private AssortView assortView ;
    private View button_back;
    private PinyinAdapter adapter ;
    private List<String> names;
    private Handler handler;
	SharedPreferences sharedPreference;
    @Override
    @TargetApi(5)
    public void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.selectcity);
    	sharedPreference = this.getSharedPreferences("lizhiuserinfo", MODE_PRIVATE);
        button_back =  findViewById(R.id.button_back); 
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	CrashTrail.getInstance().onClickEventEnter(v, SelectCity1.class);
                finish();
            }
           
        });
        eListView = (ExpandableListView) findViewById(R.id.elist);
        assortView = (AssortView) findViewById(R.id.assort);
        names = new ArrayList<String>();
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setTextColor(getResources().getColor(ColorFilterImageView.isFilter?R.color.black:R.color.redcolor));
        MyApplication.setnight(this);
        // Created before any loading, since dosth passes it to PinyinAdapter.
        handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case -1:
					if (msg.obj!=null) {
						String select_cityname = (String) msg.obj;
						// With no network, the toast is shown and the break leaves the switch, so
						// nothing is saved and the screen stays open for another try.
						if(!NetTools.getInstance().isNetworkAvailable(SelectCity1.this)){
				        	Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_LONG).show();
				        	break;
				        }
						// The chosen name is stored under the key address through
						// MyApplication.saveData before anyone is notified.
						MyApplication.saveData(SelectCity1.this, "address", select_cityname);
						Message message = new Message();
						// Sent to the static handler PersonInforMation.mhandle with this what
						// value, so that screen can react to the saved address.
						message.what = 0x3331;
						com.torvenia.lznews.activity.me.PersonInforMation.mhandle.sendMessage(message);
						// Going back finishes without setResult, so the caller gets the default
						// canceled result.
						onBackPressed();
					}
					break;
				}
				super.handleMessage(msg);
			};
		};
		// The stored pro_city_str preference is used before any request is made.
		if (sharedPreference.getString("pro_city_str", null)!=null) {
			dosth(sharedPreference.getString("pro_city_str", null));
		}else{
			LoginBiz.getInstance().getCity(this, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
				
				@Override
				public void onHttpRequest(int statusCode, String content, BaseBean baseData) {
					// Only a 200 response is parsed; any other status leaves the list empty.
					if (statusCode==200) {
						dosth(content);
					}
					
				}
			});  
		
		}
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
    
    private void dosth(String data) {
    	try {
			JSONObject result = JSONObjectInstrumentation.init(data);
			// Provinces are walked in order and only each city's name is kept, in that same order.
			JSONArray proObj = result.getJSONObject("paramz").getJSONArray("provs");
			for (int j = 0; j < proObj.length(); j++) {
				JSONArray cityarr = ((JSONObject) proObj.get(j))
						.getJSONArray("citys");
				for (int i = 0; i < cityarr.length(); i++) {
					JSONObject temp = cityarr.getJSONObject(i);
					String s = temp.getString("name");
					// Uses the same substitutions as SelectCity, so names group under the same
					// letters on both screens.
					names.add(s.replace("\u91cd\u5e86", "\u5d07\u5e86").replace("\u957f\u6c99", "\u5ae6\u6c99").replace("\u957f\u6cbb", "\u5ae6\u6cbb").replace("\u957f\u6625", "\u5ae6\u6625").replace("\u53a6\u95e8", "\u4e0b\u95e8"));
				}
			}
			// Reached only after every name has been read; a JSONException skips this, leaving no
			// adapter and no index listener.
			adapter =  new PinyinAdapter(SelectCity1.this,names,handler);
	        eListView.setAdapter(adapter);
	        // All groups are expanded so the whole list is visible at once.
	        int length = adapter.getGroupCount();
	        for(int i = 0; i < length; i++) {
	        	eListView.expandGroup(i);
	        }
	        assortView.setOnTouchAssortListener(new AssortListener());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    /**
     * Same index-bar behavior as in SelectCity: jump to the touched letter's group and show the
     * letter in a reused view.
     */
    class AssortListener implements AssortView.OnTouchAssortListener {
    	PopupWindow popupWindow;
    	View layoutView 
    	= LayoutInflater.from(SelectCity1.this).inflate(R.layout.alert_dialog_menu_layout, null);
    	TextView text = (TextView)layoutView.findViewById(R.id.content);
		@Override
		public void onTouchAssortListener(String str) {
			// indexOfKey gives -1 when no group has that letter, and then the list stays where it
			// is.
			int index = adapter.getAssort().getHashList().indexOfKey(str);
			if (index != -1) {
				eListView.setSelectedGroup(index);
			}
			if (popupWindow != null) {
				text.setText(str);
			} else {
				// Built on the first touch of a gesture, 80 by 80 pixels, and shown centered over
				// the window.
				popupWindow = new PopupWindow(layoutView, 80,80, false);
				popupWindow.showAtLocation(SelectCity1.this.getWindow().getDecorView(),Gravity.CENTER, 0, 0);
			}
			text.setText(str);
		}

		@Override
		public void onTouchAssortUP() {
			if (popupWindow != null)
				popupWindow.dismiss();
			// Reset so that the next gesture creates and shows a fresh popup.
			popupWindow = null;
		}
    	
    }
   
  	/**
  	 * The tracing calls surround super.onResume.
  	 */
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
