// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): a set of items ordered by start time.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {

	private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

	public synchronized void addItem(BaseDanmaku item) {
		int i = items.size();
		while (i > 0 && items.get(i - 1).getTime() > item.getTime()) {
			i--;
		}
		items.add(i, item);
	}

	public synchronized boolean removeItem(BaseDanmaku item) {
		return items.remove(item);
	}

	public synchronized void clear() {
		items.clear();
	}

	/** A copy, safe to walk while items are added. */
	public synchronized List<BaseDanmaku> items() {
		return new ArrayList<BaseDanmaku>(items);
	}
}
