// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): one item: its text, look, type, start time and duration.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

	/** Scrolls from right to left. */
	public static final int TYPE_SCROLL_RL = 1;
	/** Stands centred at the top. */
	public static final int TYPE_FIX_TOP = 5;

	public CharSequence text;
	/** Several lines; when set, drawn instead of text. */
	public String[] lines;
	public int padding;
	public byte priority;
	public boolean isLive;
	public float textSize;
	public int textColor;
	public int textShadowColor;

	/** Size measured by the cache stuffer, padding included. */
	public float paintWidth = -1;
	public float paintHeight = -1;

	private final int type;
	private long time;
	private Duration duration;

	private int row = -1;
	private boolean shown;

	public BaseDanmaku(int type, Duration duration) {
		this.type = type;
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getDuration() {
		return duration.value;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	public boolean isShownAt(long now) {
		return time <= now && now < time + duration.value;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	/** True the first time it is asked after the item came on screen. */
	public boolean markShown() {
		boolean first = !shown;
		shown = true;
		return first;
	}
}
