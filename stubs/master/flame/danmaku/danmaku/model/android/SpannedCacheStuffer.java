// Stands in for DanmakuFlameMaster (master.flame.danmaku, scrolling on-screen comments, not served
// by Maven; the stand-in is a small view that keeps its items with their times and draws the
// current ones): measures an item and draws it (background, outline, text; subclasses change the look).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer {

	/** Draws inside the stuffer's drawing; the app passes none. */
	public interface Proxy {
	}

	private static String[] linesOf(BaseDanmaku danmaku) {
		if (danmaku.lines != null) {
			return danmaku.lines;
		}
		// Spans are lost here because String.valueOf gives plain text, whereas
		// DanmakuFlameMaster's SpannedCacheStuffer lays out the spanned text with a StaticLayout.
		return String.valueOf(danmaku.text).split("\n");
	}

	public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
		float width = 0;
		String[] lines = linesOf(danmaku);
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		float lineHeight = paint.descent() - paint.ascent();
		danmaku.paintWidth = width + 2 * danmaku.padding;
		danmaku.paintHeight = lines.length * lineHeight + 2 * danmaku.padding;
	}

	public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
		canvas.drawText(lineText, left, top - paint.ascent(), paint);
	}

	public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
	}

	public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint) {
		canvas.drawText(lineText, left, top - paint.ascent(), paint);
	}

	/** Background, then per line the outline (when strokePaint is given) and the text. */
	public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, Paint strokePaint) {
		drawBackground(danmaku, canvas, left, top);
		float lineHeight = paint.descent() - paint.ascent();
		float y = top + danmaku.padding;
		for (String line : linesOf(danmaku)) {
			if (strokePaint != null) {
				drawStroke(danmaku, line, canvas, left + danmaku.padding, y, strokePaint);
			}
			drawText(danmaku, line, canvas, left + danmaku.padding, y, paint);
			y += lineHeight;
		}
	}
}
