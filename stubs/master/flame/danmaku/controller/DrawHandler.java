// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): the clock of a view (started, paused, resumed) and the callback told of its progress.
package master.flame.danmaku.controller;

import android.os.SystemClock;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);

		void danmakuShown(BaseDanmaku danmaku);

		void drawingFinished();
	}

	private final DanmakuTimer timer = new DanmakuTimer();
	private boolean started;
	private boolean paused;
	private long base;

	public void start() {
		started = true;
		paused = false;
		base = SystemClock.uptimeMillis();
	}

	public void pause() {
		if (started && !paused) {
			timer.update(SystemClock.uptimeMillis() - base);
			paused = true;
		}
	}

	public void resume() {
		if (started && paused) {
			base = SystemClock.uptimeMillis() - timer.currMillisecond;
			paused = false;
		}
	}

	public void stop() {
		started = false;
		paused = false;
		timer.update(0);
	}

	public boolean isRunning() {
		return started && !paused;
	}

	public boolean isPaused() {
		return paused;
	}

	/** ms since start, not counting paused time. */
	public DanmakuTimer getTimer() {
		if (isRunning()) {
			timer.update(SystemClock.uptimeMillis() - base);
		}
		return timer;
	}
}
