// Stands in for ijkplayer's widget (tv.danmaku.ijk.media.widget.media, not served by Maven): a
// view that video is drawn on, telling its callbacks when its drawing surface comes and goes.
package tv.danmaku.ijk.media.widget.media;

import android.graphics.SurfaceTexture;
import android.view.View;

public interface IRenderView {

	interface ISurfaceHolder {
		SurfaceTexture getSurfaceTexture();
	}

	interface IRenderCallback {
		void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

		void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

		void onSurfaceDestroyed(ISurfaceHolder holder);
	}

	View getView();
}
