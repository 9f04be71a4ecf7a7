/*
 * Home screen with four bottom tabs whose pages share one content area. Only the news page is
 * built at start; the others are built on their first tap and reused after that. A static handler
 * lets other screens drive it: message 1 hides or shows the tab bar for full-screen video and
 * passes this on to the news page, and message 3 swaps in a fresh news page.
 */
package com.torvenia.lznews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.activity.me.Me;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.radio.RadioFragment;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.menu.NewsCenterIndexFragment;
import com.torvenia.lznews.menu.VideoFragment;
import com.torvenia.lznews.util.JsonUtils;

/**
 *	首页：新闻、视频、广播、我的四个标签，标签页放在 R.id.content 中
 */
@Instrumented
public class IndexActivity extends BaseTabFragmentActivity {
	/**
	 * Set in initDatas and cleared in onDestroy; because it is static, other code can read it.
	 */
	public static boolean isActive = false;
	public static Handler handler;
	private View tab_layout;
	private View[] tabs;
	/**
	 * Indexed like tabs: 0 news, 1 video, 2 radio, 3 me. Each entry stays null until that tab is
	 * first shown.
	 */
	private Fragment[] fragments = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	protected void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index);
		tab_layout = getView(R.id.tab_layout);
		tabs = new View[] { getView(R.id.tab_news, this), getView(R.id.tab_video, this), getView(R.id.tab_radio, this), getView(R.id.tab_me, this) };
	}

	@Override
	protected void initListener() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 视频全屏(arg1 1)时隐藏底部标签，退出全屏(arg1 0)时显示，并通知新闻页隐藏或显示顶部
					tab_layout.setVisibility(msg.arg1 == 0 ? View.VISIBLE : View.GONE);
					if (NewsCenterIndexFragment.handler != null) {
						// arg1 and arg2 are passed on to the news page unchanged.
						NewsCenterIndexFragment.handler.obtainMessage(NewsCenterIndexFragment.SHOW_HIDE_TOP, msg.arg1, msg.arg2).sendToTarget();
					}
					break;
				case 3:
					// 栏目已修改：重建新闻页
					Fragment old = fragments[0];
					fragments[0] = new NewsCenterIndexFragment();
					FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().remove(old);
					// The new page is added in place of the old one only when the news page is the
					// one shown. Otherwise it waits until the news tab is picked again, when
					// showTab switches to fragments[0].
					if (fragment == old) {
						fragment = fragments[0];
						transaction.add(R.id.content, fragment);
					}
					// commitAllowingStateLoss lets the swap go through even after the activity has
					// saved its state, at the cost of the swap not being restored.
					transaction.commitAllowingStateLoss();
					break;
				case 208:
					// 新闻列表已刷新，首页无需变化
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initDatas() {
		isActive = true;
		// The news page is created here, so showTab never has to build index 0.
		fragment = fragments[0] = new NewsCenterIndexFragment();
		changeContent(fragment);
		tabs[0].setSelected(true);
		// 推送打开：打开推送的稿件
		String push = getIntent().getStringExtra("pushdata");
		// The saved pushdata value replaces the extra when checkStringIsNull returns false for it.
		// The result is opened only when checkStringIsNull returns true.
		if (!JsonUtils.checkStringIsNull(push)) {
			push = MyApplication.obtainData(this, "pushdata", null);
		}
		if (JsonUtils.checkStringIsNull(push)) {
			BannerRedirectUtil.pushData(this, push);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks on views other than the four tabs are left to super.onClick alone.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * 切换标签页，首次切换时创建
	 */
	private void showTab(int index) {
		if (fragments[index] == null) {
			// Index 0 never reaches this chain because initDatas fills it; any index other than 1
			// or 2 becomes the me page.
			fragments[index] = index == 1 ? new VideoFragment() : index == 2 ? new RadioFragment() : new Me();
		}
		switchContent(fragment, fragments[index]);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}

	@Override
	protected void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		// Night mode is applied before super.onResume on every return to the screen.
		MyApplication.setnight(this);
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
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
