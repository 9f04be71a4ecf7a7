// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): the look and placement settings of a DanmakuView.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

	int style = -1;
	float styleValue;
	float scrollSpeedFactor = 1f;
	float scaleTextSize = 1f;
	SpannedCacheStuffer cacheStuffer = new SpannedCacheStuffer();
	final Map<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
	final Map<Integer, Boolean> preventOverlapping = new HashMap<Integer, Boolean>();

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	public DanmakuContext setDanmakuStyle(int style, float value) {
		this.style = style;
		this.styleValue = value;
		return this;
	}

	/** The stand-in draws every item, duplicates included. */
	public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
		return this;
	}

	public DanmakuContext setScrollSpeedFactor(float factor) {
		scrollSpeedFactor = factor;
		return this;
	}

	public DanmakuContext setScaleTextSize(float scale) {
		scaleTextSize = scale;
		return this;
	}

	public DanmakuContext setCacheStuffer(SpannedCacheStuffer stuffer, SpannedCacheStuffer.Proxy proxy) {
		// The proxy is dropped; DanmakuFlameMaster hands it to the stuffer, which calls it around
		// drawing.
		cacheStuffer = stuffer;
		return this;
	}

	/** Per item type, the most rows used at once. */
	public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
		maxLines.clear();
		if (pairs != null) {
			maxLines.putAll(pairs);
		}
		return this;
	}

	/** Per item type, true: an item that finds no free row is not shown rather than drawn over another. */
	public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
		preventOverlapping.clear();
		if (pairs != null) {
			preventOverlapping.putAll(pairs);
		}
		return this;
	}

	public int getDanmakuStyle() {
		return style;
	}

	public float getDanmakuStyleValue() {
		return styleValue;
	}

	public float getScaleTextSize() {
		return scaleTextSize;
	}

	public SpannedCacheStuffer getCacheStuffer() {
		return cacheStuffer;
	}

	/** 0: no limit. */
	public int getMaximumLines(int type) {
		Integer lines = maxLines.get(type);
		return lines == null ? 0 : lines;
	}

	public boolean isOverlappingPrevented(int type) {
		Boolean prevented = preventOverlapping.get(type);
		return prevented != null && prevented;
	}
}
