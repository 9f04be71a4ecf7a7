// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): how long an item stays on screen, in ms.
package master.flame.danmaku.danmaku.model;

public class Duration {

	public final long value;

	public Duration(long value) {
		this.value = value;
	}
}
