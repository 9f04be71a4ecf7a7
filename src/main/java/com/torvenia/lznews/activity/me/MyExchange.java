/*
 * Shows the user's exchange records in a pull-to-refresh list, loaded through LoginBiz.myExchange,
 * and opens a tapped record's Href in WebContentAcitvity. initViews sets the paging fields, builds
 * the adapter over list_data and wires the item and refresh listeners; onCreate then starts a
 * first load, which needs that adapter. Pulling down reloads from the start, and pulling up asks
 * for the next batch using the last row's UnixTimeStamp as a cursor. The response replaces or
 * extends list_data, and visibility then switches between the list and the ll_collection layout.
 */
package com.torvenia.lznews.activity.me;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.WebContentAcitvity;
import com.torvenia.lznews.activity.me.adapter.MyExchangeAdapter;
import com.torvenia.lznews.activity.me.model.ExchangeBean;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换
 * 
 *
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
@Instrumented
public class MyExchange extends BaseTabFragmentActivity implements View.OnClickListener{
	private ImageView tv_back;
	private MyExchangeAdapter adapter;
	private PullToRefreshListView pull_refresh_list;
	private String orderIndex ;
	/*每一页显示的条数   默认10条*/
	private int pageSize ;
	private List<ExchangeBean> list_data = new ArrayList<ExchangeBean>();	
    private LinearLayout ll_collection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		setContentView(R.layout.my_exchange);
		MyApplication.setnight(MyExchange.this);
		super.onCreate(savedInstanceState);
		initData("FIRST_LOAD");
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	@Override
	protected void initListener() {
		tv_back.setOnClickListener(this);
		
	}

	@Override
	protected void initViews() {
		orderIndex = "0";
		pageSize =10;
		tv_back = (ImageView) this.findViewById(R.id.tv_back);
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		pull_refresh_list = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		// BOTH allows pulling down and pulling up; onRefresh passes the mode's enum name, e.g.
		// PULL_FROM_END, straight to initData.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyExchangeAdapter(MyExchange.this,list_data);
		pull_refresh_list.setAdapter(adapter);
		pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CrashTrail.getInstance().onItemClickEnter(view, position, MyExchange.class);
				Intent intent = new Intent(getApplicationContext(), WebContentAcitvity.class);
				// position is one ahead of list_data, so position 1 opens the first record's Href.
				intent.putExtra("url", list_data.get(position-1).Href);
				startActivity(intent);
			}
			
		});
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("动作是"+refreshView.getCurrentMode().toString());
				String label = DateUtils.formatDateTime(MyExchange.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.last_refresh)+label);
				String sType = refreshView.getCurrentMode().toString();
				initData(sType);
			}
			
		});
	}
	
	/**
	 * 获取我的兑换数据
	 * @param pullModeString
	 */
	private void initData(final String pullModeString) {
		// Cursor: "0" for a fresh load, or the last row's UnixTimeStamp when pulling up with rows
		// present; a pull up on an empty list still sends "0".
		String order_index = "0";
		if ("PULL_FROM_END".equals(pullModeString)) {
			if (list_data.size() != 0) {
				order_index = list_data.get(list_data.size() - 1).UnixTimeStamp;
			}
		}
		if ("PULL_FROM_START".equals(pullModeString)
				|| "FIRST_LOAD".equals(pullModeString)) {
			// A fresh load clears the rows and hands the empty list to the adapter before the
			// request runs.
			list_data.clear();
			adapter.setData(list_data);
		}
		LoginBiz.getInstance().myExchange(MyExchange.this, order_index,
				new AsyncHttpClientUtil.OnHttpRequestListListener<ExchangeBean>() {

					@Override
					public void onHttpRequest(int result, String msg,
							ArrayList<ExchangeBean> data) {
						// The refresh indicator is stopped first, whatever the response holds.
						pull_refresh_list
						.onRefreshComplete(PullToRefreshListener.PULL_TO_LOADMORE
								.equals(pullModeString));
						// With no network, the no-network layout becomes the empty view, and the
						// response data and the visibility are left untouched.
						if(!NetTools.getInstance().hasNet(MyExchange.this)){
							((ListView) pull_refresh_list.getRefreshableView())
							.setEmptyView(View.inflate(MyExchange.this,
									R.layout.nonet_layout, null));
						}else{
							if (!NetTools.getInstance().hasNet(MyExchange.this)) {
								((ListView) pull_refresh_list.getRefreshableView())
								.setEmptyView(View.inflate(MyExchange.this,
										R.layout.nonet_layout, null));
							}
							pull_refresh_list
							.onRefreshComplete(PullToRefreshListener.PULL_TO_LOADMORE
									.equals(pullModeString));
							// Only a non-empty result changes the data. A refresh that returns
							// nothing leaves the cleared list on screen.
							if(data != null && data.size() > 0){
								if ("PULL_FROM_START".equals(pullModeString)
										|| "FIRST_LOAD".equals(pullModeString)) {
									// A refresh adopts the returned list object itself, so later
									// pull-ups append to it.
									list_data = data;
								} else {
									list_data.addAll(data);
								}
								adapter.setData(list_data);
							}
							// Visibility follows list_data, not the response: after an empty pull
							// up the existing rows stay visible, and after a refresh that returned
							// nothing the cleared list brings up ll_collection.
							if (list_data != null
									&& list_data.size() != 0) {
								ll_collection.setVisibility(View.GONE);
								pull_refresh_list.setVisibility(View.VISIBLE);
							} else {
								pull_refresh_list.setVisibility(View.GONE);
								ll_collection.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, in initListener.
		CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * This and the following lifecycle overrides report to ActivityInfo around the superclass
	 * call.
	 */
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
	public void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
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
