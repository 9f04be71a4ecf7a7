/*
 * Shows a pull-to-refresh list built from the astor_names, astor_month and menu_astor resource
 * arrays, and returns the tapped row's index to the caller as a result. onCreate fills list_menu
 * and the shared icons array, then gridviewAdapter binds each row from both. It shades the row
 * whose name matches the choice stored under ChoosedAstor in the lizhiuserinfo preferences. A row
 * tap sets RESULT_OK with selected_astorid and goes back, while the back text view finishes
 * without a result. The lifecycle overrides report to a tracing agent and a statistics service
 * around the superclass calls.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public  class SelectAstorActivity extends FragmentActivity {

	/**
	 * Holds one row's child views so a recycled row is rebound without repeating findViewById;
	 * getView stores it in the row's tag.
	 */
	class ViewHolder {
		TextView tv;
		TextView month;
		RelativeLayout bg;
		RelativeLayout bg1;
		ImageView iv;
	}
	PullToRefreshListView gv_menu;  
	LayoutInflater mInflater;
	int currentpageNo = 1;
	ViewPager viewPager;
	int currentpage = 0;// 当前页
	List<MenuModel> list_menu;
	MenuModel mm;
	titleModel tm;
	/**
	 * One row's display data: a name and a month text taken from the same index of two string
	 * arrays.
	 */
	public class MenuModel {
		private int id;
		private String name;
		private String month;
		public String getMonth() {
			return month;
		}
		public void setMonth(String month) {
			this.month = month;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	@Override
	protected void onDestroy() {
		 super.onDestroy();
	       }
	 /**
	  * One icon per row, read by list position in getView; it is filled in onCreate before the
	  * adapter is attached, so getView can rely on it.
	  */
	 TypedArray icons = null ;
	protected void onCreate(Bundle savedInstanceState) {
		// The tracing start and end calls bracket the whole of onCreate.
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.selectastoractivity);
		mInflater = LayoutInflater.from(this);
		// getView reads the current choice from this, so it must be assigned before the adapter is
		// attached.
		sharedPreference = getSharedPreferences("lizhiuserinfo", MODE_PRIVATE);
		
		gv_menu = (PullToRefreshListView) findViewById(R.id.gv);
		list_menu = new ArrayList<MenuModel>();
		MyApplication.setnight(this);
		new ArrayList<String>();
		
		icons  = getResources().obtainTypedArray(R.array.menu_astor); 

		// Builds one MenuModel per name. astor_month and menu_astor (used in getView) need at
		// least as many entries as astor_names, or indexing past their end fails. With 3 names,
		// the rows get positions 0, 1 and 2.
		for (int i = 0; i < this.getResources().getStringArray(R.array.astor_names).length; i++) {
				MenuModel m = new MenuModel();
				m.setName(this.getResources().getStringArray(R.array.astor_names)[i]); 
				m.setMonth(this.getResources().getStringArray(R.array.astor_month)[i]); 
				list_menu.add(m);

		}
		TextView fanscounttv = (TextView) findViewById(R.id.fanscounttv);
		// The title color follows the global filter flag: black while it is on, otherwise
		// red_radius.
		fanscounttv.setTextColor(getResources().getColor(ColorFilterImageView.isFilter?R.color.black:R.color.red_radius));
	
		
		gridviewAdapter ap =new gridviewAdapter(this,list_menu);
		gv_menu.setAdapter(ap);

		// Closes without setResult, so the caller receives the default canceled result.
		findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, SelectAstorActivity.class);
				SelectAstorActivity.this.finish();
			}
		});
		
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	LinearLayout sharelayout;
	TextView titletv;
	ImageView downloadiv;
	public class titleModel {
		public String titlename;
		public int lefticon;
		public int titleicon;
	}

	public  class gridviewAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<MenuModel> list;

		public gridviewAdapter(Context context, List<MenuModel> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		public int getCount() {
			// A null list shows as empty instead of failing.
			return list == null ? 0 : list.size();
		}

		/**
		 * Returns the position itself, not the MenuModel; anything needing the row data reads list
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds the row at position: name and month come from list, the icon comes from icons at
		 * the same index, and then the click listener and the highlight are set.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.astor_griditem, null);
				holder.iv = (ImageView)convertView.findViewById(R.id.imageView4);
				holder.tv = (TextView) convertView.findViewById(R.id.textView1);
				holder.month = (TextView) convertView.findViewById(R.id.textView2);
				holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
				holder.bg1 = (RelativeLayout) convertView.findViewById(R.id.bg1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position).getName());
			holder.month.setText(list.get(position).getMonth());
			
			Drawable drawable = null;
			drawable=icons.getDrawable(position);
			holder.iv.setImageDrawable(drawable);	
			
			// A fresh listener is set on each bind so that it captures the current position, not
			// the one from the row's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, gridviewAdapter.class);
					Intent intent = new Intent(); 
			    	intent.setClassName("com.torvenia.lznews.activity.me.SelectAstorActivity", "com.torvenia.lznews.WeatherActivity");
			        Bundle bundle = new Bundle();
			        // This is the zero-based list index, so the first entry of astor_names is sent
			        // as 0.
			        bundle.putInt("selected_astorid", position);
			        intent.putExtras(bundle);   
			        SelectAstorActivity.this.setResult(Activity.RESULT_OK, intent);
			    	// onBackPressed finishes the activity, which delivers the result just set to
			    	// the caller.
			    	onBackPressed();
				}
			});
			// A stored value of 0 means no choice, and then the backgrounds are not touched.
			// Otherwise the id is mapped to a name through MyApplication.astor_name_hash and
			// compared with this row's name. If it maps to the name at row 4, row 4 gets #eeeeee
			// and every other bound row gets white.
			if(sharedPreference.getInt("ChoosedAstor", 0)!=0){
				if(MyApplication.astor_name_hash.get(sharedPreference.getInt("ChoosedAstor", 0)).equals(list.get(position).getName()))
				{
					holder.bg.setBackgroundColor(Color.parseColor("#eeeeee"));
					holder.bg1.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
				else
				{
					holder.bg.setBackgroundColor(Color.WHITE);
					holder.bg1.setBackgroundColor(Color.WHITE);
				}
				
			}
			
			return convertView;
		}
	}
		  
	  	public void onResume() {
			// The tracing agent's resume call comes before super and its end trace after; the
			// statistics service is told after super.
			ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
			Log.w("Baidu Mobstat", "MainPath.OnResume()");
			super.onResume();
		    StatService.onResume(this);
			ActivityInfo.endResumeTrace(this.getClass().getName());
		}
		@Override
		public void onPause() {
			ActivityInfo.pauseActivity(this.getClass().getName());
			Log.w("Baidu Mobstat", "MainPath.onPause()");
			super.onPause();
			StatService.onPause(this);
		}@Override
		public void finish() {
			// The tracing agent records the finish after super.finish has run.
			super.finish();
			ActivityInfo.finishActivity(this.getClass().getName());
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
	LinearLayout backlayout;
	TextView summarytv;
	Button backbtn;
	TextView currentnumbertv;
	boolean islastone = false;

	/**
	 * Opened in onCreate from the lizhiuserinfo file; getView reads ChoosedAstor from it.
	 */
	SharedPreferences sharedPreference;
}
