/*
 * Shows one topic channel as a list of topics and loads further pages as the user scrolls to the
 * end. `onCreateView` reads the channel id from the fragment arguments, builds an empty
 * `TopicAdapter` and starts the first `load()`. Each `load()` sends the `OrderIndex` of the last
 * loaded topic through `NewsUtil.obtainTopics`. The callback appends the returned topics to the
 * adapter. The `loading` and `noMore` flags are shared by the scroll listener and the callback so
 * that only one request runs at a time and loading stops once the server has no more topics.
 */
package com.torvenia.lznews.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.adapter.TopicAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

/**
 * A topic channel (NodeType 6): the channel's topics six to a row (TopicAdapter), a tap opening the
 * topic. The next page (by the last topic's OrderIndex) loads when the list is scrolled to its end.
 */
@SuppressLint("ValidFragment")
public class TopicFragment extends Fragment {
	private String id;
	private TopicAdapter adapter;
	private View progressbar;
	/**
	 * True from the moment a request is sent until its callback runs; `onScroll` fires many times
	 * while the list is at its end, and this flag turns those extra calls into no-ops.
	 */
	private boolean loading;
	/**
	 * Set only when the server answers with an empty list; once true, this page never requests
	 * again.
	 */
	private boolean noMore;

	public TopicFragment() {
	}

	public TopicFragment(String id, String name) {
		// In the arguments, the id comes back when the system makes the page again.
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// `id` is null when the fragment was made without arguments; `load()` then returns at once
		// and the list stays empty.
		id = getArguments() != null ? getArguments().getString("id") : null;
		View view = inflater.inflate(R.layout.topic_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.topic_listview);
		progressbar = view.findViewById(R.id.progressbar);
		adapter = new TopicAdapter(getActivity());
		adapter.h = MyApplication.height;
		adapter.dataList = new ArrayList<NewListBean>();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. The `totalItemCount > 0` test keeps the
				// still-empty list from triggering a second request alongside the one
				// `onCreateView` starts.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					load();
				}
			}
		});
		load();
		return view;
	}

	private void load() {
		if (loading || noMore || id == null) {
			return;
		}
		loading = true;
		int size = adapter.dataList.size();
		// The first page asks from 0; after that, if the last loaded topic has `OrderIndex` 57,
		// the next request passes 57.
		int orderIndex = size == 0 ? 0 : adapter.dataList.get(size - 1).OrderIndex;
		NewsUtil.getInstance().obtainTopics(getActivity(), id, orderIndex, new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>() {
			@Override
			public void onHttpRequest(int code, String msg, NavChildBean data) {
				// Cleared before the result is checked, so a failed request does not block the
				// next scroll from trying again.
				loading = false;
				progressbar.setVisibility(View.GONE);
				if (data == null || data.newsList == null || data.newsList.isEmpty()) {
					// A null `data` (no usable reply) leaves `noMore` false so a later scroll
					// retries; a reply with no topics ends paging.
					noMore = data != null;
					return;
				}
				adapter.dataList.addAll(data.newsList);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
