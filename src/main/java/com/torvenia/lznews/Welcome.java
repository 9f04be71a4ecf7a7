/*
 * Splash screen that runs the start-up chain: it records the screen size, shows the last saved
 * splash image, starts login and then asks for the app configuration. With a configuration it may
 * start the welcome video download and runs the version check, whose result comes back through
 * handler. Without one it goes straight on. Channels are then synced and, whatever the outcome,
 * the guide or home screen opens and the splash closes.
 */
package com.torvenia.lznews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.AdBean;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.service.DownloadWelcomeVideoService;
import com.torvenia.lznews.service.LoginService;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.util.update.VersionUpdateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *	启动页：屏幕尺寸、应用配置（启动图、灰色主题、版本检查）、栏目同步，之后进入引导页或首页
 */
@Instrumented
public class Welcome extends Activity {
	private String pushdata;

	/** 版本检查的结果：不升级或取消升级时继续，强制升级被拒绝时退出 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both "no update needed" and "check finished" continue the chain at obtainChannels.
			case VersionUpdateUtils.UPDATEFLAG_NO_UPDATE:
			case VersionUpdateUtils.UPDATE_CHECK_COMPLATE:
				obtainChannels();
				break;
			case VersionUpdateUtils.UPDATEFLAG_QUIT:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		MyApplication.getScreenSize();
		// Kept so that openNext can pass it on to the next screen.
		pushdata = getIntent().getStringExtra("pushdata");
		// 上次保存的启动图
		String splash = MyApplication.obtainData(this, "splash", "");
		// Without a saved splash address, the layout's own image stays.
		if (JsonUtils.checkStringIsNull(splash)) {
			ImageLoader.getInstance().displayImage(splash, (ImageView) findViewById(R.id.welcome_splash),
					MyApplication.initDisplayImageOptionsNoDefault(this));
		}
		startService(new Intent(this, LoginService.class));
		NewsUtil.getInstance().obtainAppVersion(this, new AsyncHttpClientUtil.OnHttpRequestListener<AdBean>() {
			@Override
			public void onHttpRequest(int code, String message, AdBean adBean) {
				// A failed configuration request skips the video and the version check but still
				// continues.
				if (adBean == null) {
					obtainChannels();
					return;
				}
				if (JsonUtils.checkStringIsNull(adBean.VideoUrl)) {
					startService(new Intent(Welcome.this, DownloadWelcomeVideoService.class).putExtra("url", adBean.VideoUrl));
				}
				// From here the chain continues only when handler receives the check's result.
				new VersionUpdateUtils(Welcome.this).checkAppVersion(adBean.versionInfo, handler);
			}
		});
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	/**
	 * 同步栏目，成功与否都进入下一页
	 */
	private void obtainChannels() {
		NewsUtil.getInstance().obtainNewsSubject(this, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
			@Override
			public void onHttpRequest(int code, String message, BaseBean bean) {
				// The code and result are ignored, so a failed sync does not block start-up.
				openNext();
			}
		});
	}

	/**
	 * 首次运行进入引导页，否则进入首页，推送数据随之传递
	 */
	private void openNext() {
		// guide_init reads 0 when it was never saved, so a first run opens GuideActivity; any
		// other value opens IndexActivity.
		Class<?> next = MyApplication.obtainIntData(this, "guide_init", 0) == 0 ? GuideActivity.class : IndexActivity.class;
		startActivity(new Intent(getApplicationContext(), next).putExtra("pushdata", pushdata));
		// Finishing removes the splash, so back from the next screen does not return to it.
		finish();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		super.onResume();
		StatService.onResume(this);
		ActivityInfo.endResumeTrace(getClass().getName());
	}
	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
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
