/*
 * Wraps a danmaku view for scrolling text. initDanmu must run first: it stores the view, builds
 * the DanmakuContext and an empty parser, and starts playback once the view reports it is
 * prepared. The add methods then push right-to-left items timed from the view's current position.
 * The lifecycle methods pause, resume or release the view. After onDestroy or onBackPressed the
 * view field is null, so the add and clear methods return without drawing.
 */
package com.torvenia.lznews.activity.videolive.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmuUtils {

	private DanmakuView mDanmakuView;
	private Context context;
	private BaseDanmakuParser mParser;
	private DanmakuContext danmakuContext;

	public void initDanmu(Context ctx, DanmakuView danmakuView) {
		this.context = ctx;
		this.mDanmakuView = danmakuView;

		danmakuContext = DanmakuContext.create();
		// The parser yields an empty Danmakus, so nothing is preloaded; every item comes from the
		// add methods at run time.
		mParser = createParser(null);

		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer > ();
		// Right-to-left scrolling items are limited to 5 rows.
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		// Passing true for scrolling and top-fixed types asks the context to keep those items from
		// overlapping.
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
		initDanmakuContext(ctx, danmakuContext, maxLinesPair, overlappingEnablePair);


		mDanmakuView.setCallback(new DrawHandler.Callback() {
			@Override
			public void updateTimer(DanmakuTimer timer) {
			}

			@Override
			public void drawingFinished() {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {
			}

			@Override
			public void prepared() {
				// Starts the view as soon as preparation finishes, so callers never call start
				// themselves.
				mDanmakuView.start();
			}
		});
		// The callback is set before prepare so that the prepared notification reaches it.
		mDanmakuView.prepare(mParser, danmakuContext);
		mDanmakuView.showFPS(false); // 展示fps
		mDanmakuView.enableDanmakuDrawingCache(true); // 启用绘制缓存
	}

	private BaseDanmakuParser createParser(InputStream stream) {
		BaseDanmakuParser parser = new BaseDanmakuParser() {
			@Override
			protected Danmakus parse() {
				return new Danmakus();
			}
		};
		return parser;
	}

	private void initDanmakuContext(Context ctx, DanmakuContext danmakuContext, HashMap<Integer, Integer> maxLinesPair, HashMap<Integer, Boolean> overlappingEnablePair) {
		// Stroke style with width 3, no merging of identical texts, and both scroll speed and text
		// size scaled by 1.2.
		danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
				.setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(1.2f)
				.setScaleTextSize(1.2f)
				.setCacheStuffer(new BackgroundCacheStuffer(), null) // 绘制背景使用 // 背景不需要绘制代理 // 图文混排使用 解析弹幕代理
				.setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);
	}

	public void addDanmaku(boolean islive, String text) {
		BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		// Adds nothing when the factory returns no item or the view has already been released.
		if (danmaku == null || mDanmakuView == null) {
			return;
		}
		danmaku.text = text;
		danmaku.padding = 15;
		danmaku.priority = 1;
		int no = new Random().nextInt(3) + 5;
		danmaku.isLive = islive;
		// Timed at the view's current position. Unlike addDanmakuWithUser, no duration or delay is
		// set here.
		danmaku.setTime(mDanmakuView.getCurrentTime());
		// Text size follows display density. At density 3.0 it is 15 × (3.0 − 0.6) = 36.
		danmaku.textSize = 15 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.WHITE;
		// A color int of 0 is fully transparent, so no shadow shows.
		danmaku.textShadowColor = 0;
		mDanmakuView.addDanmaku(danmaku);
	}

	public void addDanmakuWithUser(boolean islive, String ... text) {
		BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null || mDanmakuView == null) {
			return;
		}
		// Each vararg string becomes one line of the same item.
		danmaku.lines = text;
		danmaku.padding = 15;
		danmaku.priority = 0;
		// Lifetime is 6 to 8 seconds. nextInt(3) gives 0 to 2, plus 6, times 1000 ms.
		int no = new Random().nextInt(3) + 6;
		danmaku.setDuration(new Duration(no*1000));
		danmaku.isLive = islive;
		// Scheduled 1200 ms after the current position, so it appears slightly later than an item
		// from addDanmaku.
		danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
		danmaku.textSize = 15 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.WHITE;
		danmaku.textShadowColor = 0;
		mDanmakuView.addDanmaku(danmaku);
	}

	public void clearAllMsg(){
		if (mDanmakuView != null) {
			mDanmakuView.clear();
			mDanmakuView.clearDanmakusOnScreen();
		}
	}

	public void onPause(){
		// Pausing is skipped until the view is prepared.
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	public void onResume(){
		// Resumes only a prepared view that is currently paused.
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
	}

	public void onDestroy(){
		if (mDanmakuView != null) {
			mDanmakuView.release();
			// Nulling the field makes every later call in this class skip the released view.
			mDanmakuView = null;
		}
	}

	public void onBackPressed() {
		if (mDanmakuView != null) {
			// Same release as onDestroy, for the back-key path.
			mDanmakuView.release();
			mDanmakuView = null;
		}
	}

	/**
	 * Cache stuffer used for every item. Its measure overwrites padding with 25, so sizing uses 25
	 * rather than the 15 set in the add methods.
	 */
	private class BackgroundCacheStuffer extends SpannedCacheStuffer {
		// 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
		final Paint paint = new Paint();

		@Override
		public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
			danmaku.padding = 25;  // 在背景绘制模式下增加padding
			super.measure(danmaku, paint, fromWorkerThread);
		}

		@Override
		public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
			// 禁用描边绘制
		}

		@Override
		public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
			// 不绘制背景
		}
	}
}
