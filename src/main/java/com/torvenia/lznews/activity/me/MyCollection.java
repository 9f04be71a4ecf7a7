/*
 * Shows the user's collected items in a pull-to-refresh list, loading them through
 * LoginBiz.myCollect and opening a tapped item through BannerRedirectUtil. onCreate sets the
 * layout and night mode, then starts a first load; initData needs the adapter and views that
 * initViews creates. Pulling down reloads from the start, and pulling up asks for the next batch
 * using the last row's OrderIndex as a cursor. Each response either replaces or extends listData
 * before the adapter receives it. The static handler lets other code trigger a reload by sending
 * message 13104, and the edit button switches an edit mode that is mirrored in the saved
 * "is_editor" value.
 */
package com.torvenia.lznews.activity.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.adapter.MyCollectionAdapter;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.activity.me.model.MyCollectionBean;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 * 
 */
@Instrumented
public class MyCollection extends BaseTabFragmentActivity implements
		AdapterView.OnItemClickListener {
	private ImageView tv_back;
	private TextView edit;
	private MyCollectionAdapter adapter;
	/**
	 * Starts true, meaning not editing; onClick flips it and keeps the saved "is_editor" value in
	 * step, storing "ok" while editing.
	 */
	private boolean is_editor = true;
	private PullToRefreshListView pull_refresh_list;
	private List<MyCollectionBean> listData = new ArrayList<MyCollectionBean>();
	private LinearLayout ll_collection;
	/**
	 * Static, so it can be reached without a reference to the activity; each run of update
	 * replaces it, so it holds the handler of the most recently created instance.
	 */
	public static Handler mhandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		setContentView(R.layout.my_collection);
		MyApplication.setnight(MyCollection.this);
		super.onCreate(savedInstanceState);
		initData("FIRST_LOAD");
		// Installs mhandle only after the first request has been issued.
		update();
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	private void update() {
		mhandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Reloads the first page in FIRST_LOAD mode, so it replaces the rows already
				// shown.
				case 13104:
					initData1("FIRST_LOAD");
					break;
				}
			}

		};
	}

	/**
	 * 初始化数据
	 * 
	 * @param pullModeString
	 */
	private void initData(final String pullModeString) {
		// Cursor for the request: "0" for a fresh load, or the last row's OrderIndex when pulling
		// up with rows present, e.g. rows ending in OrderIndex "57" send "57"; a pull up on an
		// empty list still sends "0".
		String order_index = "0";
		if ("PULL_FROM_END".equals(pullModeString)) {
			if (listData.size() != 0) {
				order_index = listData.get(listData.size() - 1).OrderIndex;

			}
		}
		// A fresh load empties the rows at once, so old rows disappear while the request runs.
		if ("PULL_FROM_START".equals(pullModeString)
				|| "FIRST_LOAD".equals(pullModeString)) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		LoginBiz.getInstance().myCollect(MyCollection.this, order_index,
				new AsyncHttpClientUtil.OnHttpRequestListListener<MyCollectionBean>() {

					@Override
					public void onHttpRequest(int requestState, String msg,
							ArrayList<MyCollectionBean> data) {
						// Without a network the list gets the no-network layout as its empty view;
						// the response is still handled below.
						if (!NetTools.getInstance().hasNet(MyCollection.this)) {
							((ListView) pull_refresh_list.getRefreshableView())
									.setEmptyView(View.inflate(
											MyCollection.this,
											R.layout.nonet_layout, null));
					}
						// A null result stops the refresh indicator and leaves the list and the
						// visibility as they are.
						if (data == null) {
							pull_refresh_list
									.onRefreshComplete(PullToRefreshListener.PULL_TO_LOADMORE
											.equals(pullModeString));

							return;
						}
						// Refresh modes adopt the returned list object as listData itself; a pull
						// up appends to it, so later pages land in that same object.
						if ("PULL_FROM_START".equals(pullModeString)
								|| "FIRST_LOAD".equals(pullModeString)) {
							listData = data;
						} else {
							listData.addAll(data);
						}
						adapter.setData(listData);
						// The flag passed is whether the mode string equals
						// PullToRefreshListener.PULL_TO_LOADMORE.
						pull_refresh_list
								.onRefreshComplete(PullToRefreshListener.PULL_TO_LOADMORE
										.equals(pullModeString));
						// An empty result swaps the list for the ll_collection layout and hides
						// the edit button; the other branch only switches the list and
						// ll_collection back.
						if (listData.size() == 0) {
							pull_refresh_list.setVisibility(View.GONE);
							ll_collection.setVisibility(View.VISIBLE);
							edit.setVisibility(View.GONE);
						} else {
							ll_collection.setVisibility(View.GONE);
							pull_refresh_list.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	/**
	 * 初始化数据
	 * 
	 * @param pullModeString
	 */
	private void initData1(final String pullModeString) {
		// Same request and merge as initData, reached from the 13104 handler, but it sets no
		// no-network empty view, and a null result returns without calling onRefreshComplete.
		String order_index = "0";
		if ("PULL_FROM_END".equals(pullModeString)) {
			if (listData.size() != 0) {
				order_index = listData.get(listData.size() - 1).OrderIndex;

			}
		}
		if ("PULL_FROM_START".equals(pullModeString)
				|| "FIRST_LOAD".equals(pullModeString)) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		LoginBiz.getInstance().myCollect(MyCollection.this, order_index,
				new AsyncHttpClientUtil.OnHttpRequestListListener<MyCollectionBean>() {

					@Override
					public void onHttpRequest(int requestState, String msg,
							ArrayList<MyCollectionBean> data) {
						if (data == null) {
							return;
						}
						if ("PULL_FROM_START".equals(pullModeString)
								|| "FIRST_LOAD".equals(pullModeString)) {
							listData = data;
						} else {
							listData.addAll(data);
						}
						adapter.setData(listData);
						pull_refresh_list
								.onRefreshComplete(PullToRefreshListener.PULL_TO_LOADMORE
										.equals(pullModeString));
						if (listData.size() == 0) {
							pull_refresh_list.setVisibility(View.GONE);
							ll_collection.setVisibility(View.VISIBLE);
							edit.setVisibility(View.GONE);
						} else {
							ll_collection.setVisibility(View.GONE);
							pull_refresh_list.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	@Override
	protected void initViews() {
		edit = (TextView) findViewById(R.id.edit);
		// Text colour follows ColorFilterImageView.isFilter: black when it is set, red otherwise.
		edit.setTextColor(getResources().getColor( ColorFilterImageView.isFilter ? R.color.black : R.color.redcolor ));
		tv_back = (ImageView) findViewById(R.id.tv_back);
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		adapter = new MyCollectionAdapter(this, listData);
		pull_refresh_list.setAdapter(adapter);
		// The label follows the saved "is_editor" value: "ok" shows the complete text, and
		// anything else, including the empty default, shows the edit text.
		String str = MyApplication.obtainData(this, "is_editor", "");
		if (str.equals("ok")) {
			edit.setText(getResources().getString(R.string.complete));
		} else {
			edit.setText(getResources().getString(R.string.edit));
		}
	}

	@Override
	protected void initListener() {
		tv_back.setOnClickListener(this);
		edit.setOnClickListener(this);
		pull_refresh_list.setOnItemClickListener(this);
		// BOTH allows pulling down and pulling up; onRefresh passes the reached mode to initData
		// by its enum name, such as PULL_FROM_START or PULL_FROM_END.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								MyCollection.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										getString(R.string.last_refresh)
												+ label);
						initData(refreshView.getCurrentMode().toString());
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the saved edit state, so the next opening starts with the edit label.
		MyApplication.saveData(this, "is_editor", "");
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.edit:
			// Each tap flips the mode, changing the flag, the label and the saved value together,
			// then notifies the adapter so the rows are drawn again.
			if (is_editor == true) {
				is_editor = false;
				edit.setText(getResources().getString(R.string.complete));
				MyApplication.saveData(this, "is_editor", "ok");
				adapter.notifyDataSetChanged();
			} else {
				is_editor = true;
				edit.setText(getResources().getString(R.string.edit));
				MyApplication.saveData(this, "is_editor", "");
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CrashTrail.getInstance().onItemClickEnter(view, position, this);
		NewListBean bean = new NewListBean();
		// position is one ahead of listData, so position 1 reads index 0; type must parse as an
		// integer, or Integer.valueOf throws NumberFormatException.
		bean.GlobalID = listData.get(position - 1).GlobalID;
		bean.ArticleType = Integer.valueOf(listData.get(position - 1).type);
		BannerRedirectUtil.redirectByType(MyCollection.this, bean);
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
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass()
				.getName());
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
