// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): the screen the items are drawn for.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

	/** Text drawn with an outline; the style value is the outline width. */
	int DANMAKU_STYLE_STROKEN = 2;

	float getDensity();
}
