/*
 * Base activity for live-video screens that provides shared helpers: putting fragments into a
 * container, hiding the soft keyboard, and building a row of alternate live streams. changeContent
 * records the container id that the two-argument switchContent reuses, so contentId stays 0 until
 * changeContent is called. initMoreLive fills a LinearLayout with one item per stream and
 * highlights the chosen one through changeLiveTitle. It forwards clicks to changeLive, an empty
 * hook that subclasses override.
 */
package com.torvenia.lznews.activity.videolive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.videolive.model.VideoLiveBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("NewApi")
@Instrumented
public class BaseLiveActivity extends FragmentActivity
		implements
			View.OnClickListener {

	/**
	 * Fragment most recently shown through switchContent.
	 */
	public Fragment fragment;
	public int contentId;
	public LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflater kept for the item views that initMoreLive creates.
		inflater = LayoutInflater.from(this);
	}

	@Override
	public void onClick(View v) {
		// Passes every click to CrashTrail's click tracking together with R.class.
		CrashTrail.getInstance().onClickEventEnter(v, R.class);
	}

	/**
	 * 点击返回
	 * 
	 * @param view
	 */
	public void onBack(View view) {
		finish();
	}

	/**
	 * 设置显示View
	 * 
	 * @param fragment
	 *            Fragment对象
	 * @param contentId
	 *            显示View id
	 */
	public void changeContent(Fragment fragment, int contentId) {
		// replace removes the fragments already in the container; the id is kept for later
		// switchContent calls.
		this.contentId = contentId;
		if (!isFinishing()) {
			getSupportFragmentManager().beginTransaction()
					.replace(contentId, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * 替换显示的view
	 * 
	 * @param from
	 *            当前显示view
	 * @param to
	 *            替换view
	 */
	public void switchContent(Fragment from, Fragment to) {
		switchContent(from, to, contentId);
	}

	/**
	 * 替换显示的view
	 * 
	 * @param from
	 *            当前显示view
	 * @param to
	 *            替换view
	 * @param contentId
	 *            显示view id
	 * */
	public void switchContent(Fragment from, Fragment to, int contentId) {
		// Nothing to do for the same fragment or a finishing activity.
		if (isFinishing() || from == to) {
			return;
		}
		this.fragment = to;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding instead of replacing keeps both fragments and their views alive; a fragment is
		// added on its first switch and only shown after that.
		if (!to.isAdded()) {
			transaction.hide(from).add(contentId, to).commitAllowingStateLoss();
		} else {
			transaction.hide(from).show(to).commitAllowingStateLoss();
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public void hideSoftKeyboard(Activity activity) {
		// Only a focused view attached to a window has a token to hide the keyboard from;
		// otherwise nothing happens.
		View view = activity.getCurrentFocus();
		if (view != null && view.getWindowToken() != null) {
			// 隐藏软键盘
			InputMethodManager mSoftInputManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			mSoftInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void initMoreLive(final LinearLayout layout,
			ArrayList<VideoLiveBean> HDLives, boolean isChangeLive) {
		// A null or empty stream list hides the layout and builds nothing.
		if (HDLives == null || HDLives.isEmpty()) {
			layout.setVisibility(View.GONE);
			return;
		}
		// The activity's own layout must contain R.id.morelive_layout.
		final View morelive_layout = findViewById(R.id.morelive_layout);
		morelive_layout.setBackgroundColor(Color.WHITE);
		int size = HDLives.size();
		// Clears earlier items so that a repeat call rebuilds the row instead of appending to it.
		layout.removeAllViews();
		layout.setVisibility(View.VISIBLE);
		// The header area shows only when there is more than one stream.
		morelive_layout.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.morelive_item, null);
			layout.addView(view);
			final VideoLiveBean bean = HDLives.get(i);
			ImageView morelive_imageview = (ImageView) view
					.findViewById(R.id.morelive_imageview);
			TextView morelive_tv = (TextView) view
					.findViewById(R.id.morelive_tv);
			ImageLoader.getInstance().displayImage(bean.ThumbUrl, morelive_imageview);
			morelive_tv.setText(bean.Title);
			// The tag joins ID and LiveUrl as strings, e.g. ID "12" and LiveUrl "a.m3u8" give
			// "12a.m3u8"; changeLiveTitle matches items by this tag.
			final String tag = bean.ID + bean.LiveUrl;
			view.setTag(bean.ID + bean.LiveUrl);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, BaseLiveActivity.class);
					changeLiveTitle(layout, tag);
					changeLive(bean);
				}
			});
			// The first stream is highlighted here only when isChangeLive is false.
			if(i == 0 && !isChangeLive){
				changeLiveTitle(layout, tag);
			}
		}

	}
	
	protected void changeLiveTitle(LinearLayout layout, String tag){
		int size = layout.getChildCount();
		for(int i=0;i<size;i++){
			View view = layout.getChildAt(i);
			TextView morelive_tv = (TextView) view
					.findViewById(R.id.morelive_tv);
			// Red for the item whose tag matches, white for all others, including items without a
			// tag.
			if(view.getTag() != null && view.getTag().toString().equals(tag)){
				morelive_tv.setTextColor(Color.rgb(0xFF, 0, 0));
			}else{
				morelive_tv.setTextColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * Empty hook called after a stream item is clicked.
	 */
	protected void changeLive(VideoLiveBean bean) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
