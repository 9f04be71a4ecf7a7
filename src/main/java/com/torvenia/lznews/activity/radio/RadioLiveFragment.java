/*
 * Live-radio grid with pull-from-start refresh. onCreateView sets up the adapter, shows both the
 * pull indicator and a progress bar, and loads data at once. Pulling down calls the same
 * refreshData. Each reply from RadioBiz.obtainRadioLive clears the loading state and refills the
 * adapter.
 */
package com.torvenia.lznews.activity.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.radio.adapter.RadioIndexLiveAdapter;
import com.torvenia.lznews.activity.radio.model.RadioBiz;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

public class RadioLiveFragment extends BaseFragment {

	private PullToRefreshGridView radiolive_gridview;
	private View 				  progressbar;
	private RadioIndexLiveAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.radiolive_layout, container, false);
		radiolive_gridview = (PullToRefreshGridView) getView(view, R.id.radiolive_gridview);
		progressbar = getView(view, R.id.progressbar);
		adapter = new RadioIndexLiveAdapter(getActivity());
		radiolive_gridview.setAdapter(adapter);
		radiolive_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		radiolive_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshData();
			}
		});
		// The pull indicator is shown together with progressbar during the first load, and the
		// request callback clears both.
		radiolive_gridview.setRefreshing(true);
		progressbar.setVisibility(View.VISIBLE);
		refreshData();
		return view;
	}
	
	private void refreshData(){
		// The 0 argument goes to obtainRadioLive unchanged. The callback does not read flag or
		// errmsg, so every reply it receives ends the refresh and sets the list.
		RadioBiz.getInstance().obtainRadioLive(getActivity(), 0, new AsyncHttpClientUtil.OnHttpRequestListListener<RadioModel>() {
			@Override
			public void onHttpRequest(int flag, String errmsg, ArrayList<RadioModel> list) {
				// 刷新数据
				progressbar.setVisibility(View.GONE);
				radiolive_gridview.setRefreshing(false);
				radiolive_gridview.onRefreshComplete(false, 1000);
				// This assignment replaces the adapter's list instead of appending to it, so after
				// each refresh the grid shows only the latest reply.
				adapter.list = list;
				adapter.notifyDataSetChanged();
			}
		});
	}
	
		
}
