// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): makes items with the duration the context's scroll speed gives.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {

	static final long BASE_DURATION = 3800;

	private final DanmakuContext context;

	DanmakuFactory(DanmakuContext context) {
		this.context = context;
	}

	/** A slower scroll (speed factor above 1) keeps the item longer on screen. */
	public BaseDanmaku createDanmaku(int type) {
		long duration = type == BaseDanmaku.TYPE_SCROLL_RL ? (long) (BASE_DURATION * context.scrollSpeedFactor) : BASE_DURATION;
		return new BaseDanmaku(type, new Duration(duration));
	}
}
