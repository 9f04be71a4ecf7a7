// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven): a view that keeps its items with their start times and, while its clock runs, draws
// those whose time has come: right-to-left items scroll across in their duration, top items stand
// centred; each gets a free row (within the context's row limit) when it first shows.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

	private final DrawHandler handler = new DrawHandler();
	private final Danmakus danmakus = new Danmakus();
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DrawHandler.Callback callback;
	private DanmakuContext danmakuContext;
	private boolean prepared;
	private boolean showFps;
	private long fpsStart;
	private int frames;
	private float fps;

	private final IDisplayer displayer = new IDisplayer() {
		@Override
		public float getDensity() {
			return getResources().getDisplayMetrics().density;
		}
	};

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	/** Takes the parser's items and the context; the callback hears prepared() next. */
	public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
		danmakuContext = context;
		parser.setDisplayer(displayer);
		// The stub reads the parser's items at once on the calling thread. The library hands this
		// to its own drawing thread and calls prepared() from that thread, where the stub posts
		// the call to the UI thread.
		Danmakus parsed = parser.getDanmakus();
		if (parsed != null) {
			for (BaseDanmaku item : parsed.items()) {
				danmakus.addItem(item);
			}
		}
		prepared = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null && prepared) {
					callback.prepared();
				}
			}
		});
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void showFPS(boolean show) {
		showFps = show;
	}

	/** The stand-in draws each frame directly, without a cache. */
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	public void start() {
		handler.start();
		invalidate();
	}

	public void pause() {
		handler.pause();
	}

	public boolean isPaused() {
		return handler.isPaused();
	}

	public void resume() {
		handler.resume();
		invalidate();
	}

	/** The clock in ms: 0 before start, standing still while paused. */
	public long getCurrentTime() {
		return handler.getTimer().currMillisecond;
	}

	public void addDanmaku(BaseDanmaku item) {
		danmakus.addItem(item);
		invalidate();
	}

	public void clear() {
		danmakus.clear();
		invalidate();
	}

	public void clearDanmakusOnScreen() {
		long now = getCurrentTime();
		for (BaseDanmaku item : danmakus.items()) {
			if (item.isShownAt(now)) {
				danmakus.removeItem(item);
			}
		}
		invalidate();
	}

	public void release() {
		handler.stop();
		danmakus.clear();
		prepared = false;
		callback = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!prepared || danmakuContext == null) {
			return;
		}
		long now = getCurrentTime();
		int width = getWidth();
		List<BaseDanmaku> items = danmakus.items();
		for (BaseDanmaku item : items) {
			if (item.getTime() > now) {
				break;
			}
			if (!item.isShownAt(now)) {
				// Its time is over; it will not show again.
				danmakus.removeItem(item);
				continue;
			}
			setUpPaint(item);
			if (item.paintWidth < 0) {
				danmakuContext.getCacheStuffer().measure(item, paint, false);
			}
			if (item.getRow() < 0 && !placeInRow(item, items, now, width)) {
				danmakus.removeItem(item);
				continue;
			}
			float left = item.getType() == BaseDanmaku.TYPE_SCROLL_RL ? scrollLeft(item, now, width) : (width - item.paintWidth) / 2;
			float top = item.getRow() * item.paintHeight;
			danmakuContext.getCacheStuffer().drawDanmaku(item, canvas, left, top, paint,
					danmakuContext.getDanmakuStyle() == IDisplayer.DANMAKU_STYLE_STROKEN ? strokePaint : null);
			if (item.markShown() && callback != null) {
				callback.danmakuShown(item);
			}
		}
		if (showFps) {
			drawFps(canvas);
		}
		if (callback != null) {
			callback.updateTimer(handler.getTimer());
		}
		if (handler.isRunning()) {
			postInvalidateOnAnimation();
		}
	}

	private void setUpPaint(BaseDanmaku item) {
		paint.setTextSize(item.textSize * danmakuContext.getScaleTextSize());
		paint.setColor(item.textColor);
		strokePaint.setTextSize(paint.getTextSize());
		strokePaint.setStrokeWidth(danmakuContext.getDanmakuStyleValue());
		strokePaint.setColor(item.textShadowColor);
	}

	private static float scrollLeft(BaseDanmaku item, long now, int width) {
		float progress = (now - item.getTime()) / (float) item.getDuration();
		return width - progress * (width + item.paintWidth);
	}

	/**
	 * A row is free for a scrolling item when the last item in it has fully come in from the right,
	 * for a top item when no other top item stands in it. With no free row the item goes to the
	 * first row, unless the context prevents overlapping for its type (then false: not shown).
	 */
	private boolean placeInRow(BaseDanmaku item, List<BaseDanmaku> items, long now, int width) {
		int maxLines = danmakuContext.getMaximumLines(item.getType());
		if (maxLines <= 0) {
			maxLines = Math.max(1, (int) (getHeight() / Math.max(1f, item.paintHeight)));
		}
		for (int row = 0; row < maxLines; row++) {
			boolean free = true;
			for (BaseDanmaku other : items) {
				if (other == item || other.getRow() != row || other.getType() != item.getType() || !other.isShownAt(now)) {
					continue;
				}
				if (item.getType() != BaseDanmaku.TYPE_SCROLL_RL || scrollLeft(other, now, width) + other.paintWidth > width) {
					free = false;
					break;
				}
			}
			if (free) {
				item.setRow(row);
				return true;
			}
		}
		if (danmakuContext.isOverlappingPrevented(item.getType())) {
			return false;
		}
		item.setRow(0);
		return true;
	}

	private void drawFps(Canvas canvas) {
		long t = SystemClock.uptimeMillis();
		frames++;
		if (t - fpsStart >= 1000) {
			fps = frames * 1000f / (t - fpsStart);
			fpsStart = t;
			frames = 0;
		}
		paint.setTextSize(12 * displayer.getDensity());
		paint.setColor(Color.RED);
		canvas.drawText(String.format("fps %.1f", fps), 10, getHeight() - 10, paint);
	}
}
