// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): gives the items a view starts with (parse() runs once, when the view is prepared).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

	private IDisplayer displayer;
	private Danmakus danmakus;

	protected abstract Danmakus parse();

	public IDisplayer getDisplayer() {
		return displayer;
	}

	public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public Danmakus getDanmakus() {
		if (danmakus == null) {
			danmakus = parse();
		}
		return danmakus;
	}
}
