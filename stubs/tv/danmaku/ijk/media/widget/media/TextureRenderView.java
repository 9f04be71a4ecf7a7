// Stands in for ijkplayer's widget (tv.danmaku.ijk.media.widget.media, not served by Maven): a
// TextureView whose surface texture is handed to the render callbacks.
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This view has no onMeasure, so it fills the space its parent gives it and the video is stretched
 * to that; ijkplayer's TextureRenderView measures itself to the video's size and aspect ratio.
 */
public class TextureRenderView extends TextureView implements IRenderView {

	private final List<IRenderCallback> callbacks = new ArrayList<IRenderCallback>();
	private SurfaceTexture surfaceTexture;
	private int surfaceWidth;
	private int surfaceHeight;

	private final ISurfaceHolder holder = new ISurfaceHolder() {
		@Override
		public SurfaceTexture getSurfaceTexture() {
			return surfaceTexture;
		}
	};

	public TextureRenderView(Context context) {
		this(context, null);
	}

	public TextureRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(new SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				surfaceTexture = surface;
				surfaceWidth = width;
				surfaceHeight = height;
				for (IRenderCallback callback : new ArrayList<IRenderCallback>(callbacks)) {
					callback.onSurfaceCreated(holder, width, height);
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
				surfaceWidth = width;
				surfaceHeight = height;
				for (IRenderCallback callback : new ArrayList<IRenderCallback>(callbacks)) {
					callback.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
				}
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				for (IRenderCallback callback : new ArrayList<IRenderCallback>(callbacks)) {
					callback.onSurfaceDestroyed(holder);
				}
				surfaceTexture = null;
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	/** A callback added while the surface exists is told of it at once. */
	public void addRenderCallback(IRenderCallback callback) {
		callbacks.add(callback);
		if (surfaceTexture != null) {
			callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
		}
	}
}
