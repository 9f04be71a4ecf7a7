/*
 * Shows a four-page swipeable intro guide with a row of dots that tracks the current page; tapping
 * the last page opens IndexActivity and closes this screen. onCreate stores 1 under "guide_init",
 * picks the last image by MyApplication.width, then wires the page listener before initData builds
 * the pages and dots. The lifecycle overrides report to ActivityInfo tracing and to Baidu
 * statistics.
 */
package com.torvenia.lznews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseViewPagerAdapter;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *	引导页类
 */
@Instrumented
public class GuideActivity extends Activity {
	private ViewPager mPager;
	private LinearLayout mDotsLayout;
	private int[] imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		MyApplication.saveIntData(this, "guide_init", 1);
		imgs = new int[4];
		imgs[0] = R.drawable.b01;
		imgs[1] = R.drawable.b02;
		imgs[2] = R.drawable.b03;
		// Only the last image depends on width: for example, 700 gives the 720x1280 image, 720 or
		// 1000 gives the 1080x1920 one, and 1080 or more gives the 1440x2560 one.
		if (MyApplication.width < 720) {
			imgs[3] = R.drawable.b04_720x1280;
		} else if (MyApplication.width < 1080) {
			imgs[3] = R.drawable.b04_1080x1920;
		} else {
			imgs[3] = R.drawable.b04_1440x2560;
		}
		mPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mDotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
		initListener();
		initData();
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	/**
	 * 翻页时更新指示点的选中状态
	 */
	private void initListener() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				CrashTrail.getInstance().onPageSelectedEnter(index, GuideActivity.class);
				// Dot child i matches page i because initData adds exactly one dot per image, in
				// the same order, so exactly one dot ends up selected.
				for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
					if (i == index) {
						mDotsLayout.getChildAt(i).setSelected(true);
					} else {
						mDotsLayout.getChildAt(i).setSelected(false);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 加载数据至页面
	 */
	private void initData() {
		// Clearing first keeps the dot count equal to the image count if the pages are built
		// again.
		mDotsLayout.removeAllViews();
		List<View> views = new ArrayList<View>();

		for (int i = 0; i < imgs.length; i++) {
			// The click listener captures this final copy of the loop index.
			final int index = i;
			ColorFilterImageView img = new ColorFilterImageView(this);
			mDotsLayout.addView(initDot());
			if (i == 0) {
				// Marks the first dot selected so it matches page 0 before any page change
				// happens.
				mDotsLayout.getChildAt(0).setSelected(true);
			}
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage("drawable://" + imgs[i], img,
					MyApplication.initDisplayImageOptionsNoDefault(this));
			views.add(img);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, GuideActivity.class);
					// 点击最后一页进入首页
					if (index == imgs.length - 1) {
						openHome();
					}
				}
			});

		}
		// The adapter gets the views in the same order as imgs, so page indexes, dot indexes and
		// click indexes all agree.
		mPager.setAdapter(new MyBaseViewPagerAdapter(views));
	}

	/**
	 * 添加点至页面
	 */
	private View initDot() {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View view = inflater.inflate(R.layout.layout_dot, null);
		return view;

	}

	/**
	 * 跳入首页
	 */
	private void openHome() {
		// The "pushdata" extra is passed on unchanged, so IndexActivity receives whatever started
		// this guide, or null.
		Intent intent = new Intent(getApplicationContext(), IndexActivity.class).putExtra("pushdata", getIntent().getStringExtra("pushdata"));
		startActivity(intent);
		// Finishing removes the guide from the back stack, so pressing back on the home screen
		// does not return here.
		finish();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		MyApplication.setnight(this);
		super.onResume();
		//百度统计代码
		StatService.onResume(this);
		ActivityInfo.endResumeTrace(getClass().getName());
	}
	@Override
	public void onPause() {

		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		//百度统计代码
		StatService.onPause(this);
	}
	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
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
