/*
 * Shows radio topics in a pull-to-refresh grid. The view is built once and the grid is bound to a
 * RadioIndexSubjectAdapter. Data is fetched from RadioBiz on first display and again on each
 * pull-down. Each delivered response replaces the adapter's whole list and clears both loading
 * indicators.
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
import com.torvenia.lznews.activity.radio.adapter.RadioIndexSubjectAdapter;
import com.torvenia.lznews.activity.radio.model.RadioBiz;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.base.BaseFragment;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

/**
 * 电台首页专题模块
 */

public class RadioSubjectFragment extends BaseFragment
{
	/**
	 * Wraps the GridView that receives the adapter; refresh is only allowed by pulling from the
	 * top.
	 */
	private PullToRefreshGridView radiosubject_gridview;
	private RadioIndexSubjectAdapter adapter;
	/**
	 * Loading view shown only for the first load; later pull refreshes rely on the grid's own
	 * refresh header.
	 */
	private View progressbar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.radiosubject_layout, container,false);
		radiosubject_gridview = (PullToRefreshGridView) getView(view, R.id.radiosubject_gridview);
		progressbar = getView(view, R.id.progressbar);
		adapter = new RadioIndexSubjectAdapter(getActivity());
		radiosubject_gridview.setAdapter(adapter);
		radiosubject_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        radiosubject_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshData();
			}
        });
		// The first load shows both the refresh header and the loading view, then fetches at once
		// instead of waiting for the user to pull.
		radiosubject_gridview.setRefreshing(true);
		progressbar.setVisibility(View.VISIBLE);
		refreshData();
		return view;
	}
	
	private void refreshData()
	{
		RadioBiz.getInstance().obtainRadioLive(getActivity(), 1, new AsyncHttpClientUtil.OnHttpRequestListListener<RadioModel>() {
			
			@Override
			public void onHttpRequest(int result, String requestUrl,
					ArrayList<RadioModel> object) {
				// The result code is not checked, so any response delivered here hides the
				// indicators and replaces the list.
				progressbar.setVisibility(View.GONE);
				radiosubject_gridview.setRefreshing(false);
				radiosubject_gridview.onRefreshComplete(false, 1000);
				// A null list is allowed here: the adapter's getCount then reports zero and the
				// grid shows no cells.
				adapter.list = object;
				adapter.notifyDataSetChanged();
			}
		});
	}
}
