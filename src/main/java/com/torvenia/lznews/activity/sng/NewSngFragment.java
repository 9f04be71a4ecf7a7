/*
 * Shows a pull-to-refresh news list for one channel id taken from the fragment arguments. Loading
 * starts in initView and always goes through refreshSng, which asks NewsUtil.obtainSng for items
 * after a given order index and then either replaces or extends list before handing it to the
 * adapter. Pulling down reloads from index 0, while pulling up or scrolling to the bottom loads
 * more. The isComplate flag is shared by the refresh listener, the scroll listener and the request
 * callback, so the listeners start no new request while one is pending.
 */
package com.torvenia.lznews.activity.sng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NavChildBean;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.adapter.ItemNewsListviewAdapter;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

/******************
 * 公众选题 现场功能
 ******************/
public class NewSngFragment extends Fragment implements PullToRefreshListener {
	@SuppressWarnings("unused")
	private static final String TAG = "ImageGridFragment";
	@SuppressWarnings("unused")
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private String id, name;
	public String type;
	private PullToRefreshListView pulltorefreshview;
	private ListView listview;
	private View view;
	private ImageView topiv;
	private TextView titletv, nonet_tv;
	private ItemNewsListviewAdapter adapter;
	/**
	 * Order index sent to the server: 0 asks for the first page, and otherwise it is the
	 * OrderIndex of the last loaded item.
	 */
	private int tempNo = 0;
	/**
	 * Static, so it holds the name from the most recent newInstance call, shared by every
	 * instance.
	 */
	private static String fragmentname;
	private Activity activity;
	private int position;
	/**
	 * False from the moment refreshSng sends a request until its callback runs.
	 */
	private boolean isComplate = true;
	private CustomLinearProgressBar progress;
	/**
	 * Items shown by the adapter; it stays null until the first non-empty response arrives.
	 */
	private List<NewListBean> list;
	private ACache mCache;

	/**
	 * Puts id, name and position into the arguments bundle so they survive fragment recreation;
	 * onCreate reads them back.
	 */
	public static NewSngFragment newInstance(String id, String name,
			int position) {
		final NewSngFragment f = new NewSngFragment();
		final Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		fragmentname = name;
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
		// Without arguments, id and name fall back to empty strings and position to 0.
		id = getArguments() != null ? getArguments().getString("id") : "";
		name = getArguments() != null ? getArguments().getString("name") : "";
		position = getArguments() != null ? getArguments().getInt("position")
				: 0;
		StatService.onEvent(getActivity(), "002", "在现场",
				19);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sng_main_fragment, container, false);
		initView(view);
		initListener();
		return view;
	}

	private void initView(View view) {
		progress = (CustomLinearProgressBar) view
				.findViewById(R.id.progressBar132);
		nonet_tv = (TextView) view.findViewById(R.id.nonet_tv);
		progress.setVisibility(View.VISIBLE);
		int imgheight = 180 * ConstData.phonewidth / 640;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ConstData.phonewidth,
				imgheight + 5);
		topiv = (ImageView) view.findViewById(R.id.imageView1);
		activity = getActivity();
		titletv = (TextView) view.findViewById(R.id.titletv);
		pulltorefreshview = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listview = pulltorefreshview.getRefreshableView();
		pulltorefreshview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ItemNewsListviewAdapter(activity);
		pulltorefreshview.setAdapter(adapter);
		pulltorefreshview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// While a request is pending, the gesture is ended at once instead of
						// starting a second request.
						if (isComplate) {
							String label = DateUtils.formatDateTime(activity,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											getString(R.string.last_refresh)
													+ label);
							// refreshSng appends only when this mode string equals
							// PULL_TO_LOADMORE; any other mode reloads from index 0.
							refreshSng(refreshView.getCurrentMode().toString());
						} else {
							refreshView.onRefreshComplete();
						}
					}
				});
		// Initial load: a null mode always reloads from index 0.
		refreshSng(null);
	}

	private void initListener() {
		pulltorefreshview.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Example: firstVisibleItem 5 with 6 visible gives 11, which matches a
						// totalItemCount of 11, so the bottom is reached.
						int lastInScreen = firstVisibleItem + visibleItemCount;
						// onScroll fires repeatedly, and the isComplate check stops a load-more
						// while one is pending; a list of fewer than 10 items never loads more by
						// scrolling.
						if ((lastInScreen == totalItemCount)
								&& isComplate
								&& (list != null)
								&& (list.size() >= 10)) {
							refreshSng(PullToRefreshListener.PULL_TO_LOADMORE);
						}
					}
				});
	}

	public void refreshSng(final String refreshMode) {
		// Example: for load-more with a last item whose OrderIndex is 340, "340" is sent; any
		// other mode, or an empty list, sends "0".
		if (PULL_TO_LOADMORE.equals(refreshMode) && list != null
				&& !list.isEmpty()) {
			tempNo = list.get(list.size() - 1).OrderIndex;
		} else {
			tempNo = 0;
		}
		isComplate = false;
		NewsUtil.getInstance().obtainSng(getActivity(), true, id,
				String.valueOf(tempNo),
				new AsyncHttpClientUtil.OnHttpRequestListener<NavChildBean>() {
					@Override
					public void onHttpRequest(int CODE_, String msg,
							NavChildBean infoBean) {
						// Ends the pull gesture's loading state, passing whether this request was
						// a load-more.
						pulltorefreshview.onRefreshComplete(PULL_TO_LOADMORE
								.equals(refreshMode));
						// A null or empty response leaves list and adapter untouched, so a
						// load-more that returns nothing keeps the items already shown.
						if (infoBean != null && infoBean.newsList != null
								&& !infoBean.newsList.isEmpty()) {
							if (PULL_TO_LOADMORE.equals(refreshMode)) {
								if (list == null) {
									list = new ArrayList<NewListBean>();
								}
								list.addAll(infoBean.newsList);
							} else {
								// A reload replaces the whole list with the response's list.
								list = infoBean.newsList;
							}
							pulltorefreshview.setEmptyView(null);
							adapter.dataList = list;
							adapter.notifyDataSetChanged();
						}
						// The no-network text appears only when there is no network and nothing to
						// show; otherwise it is hidden.
						if (!NetTools.getInstance().hasNet(getActivity())
								&& (list == null || list.isEmpty())) {
							nonet_tv.setVisibility(View.VISIBLE);
						} else {
							nonet_tv.setVisibility(View.GONE);
						}
						// Reopens the listeners for new requests and hides the first-load progress
						// bar.
						isComplate = true;
						progress.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for request code 513 opens Upload; every other result is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 513:
				Intent i = new Intent();
				i.setClass(activity, Upload.class);
				startActivity(i);
				break;
			default:
				break;
			}
			break;
		}
	}
}
