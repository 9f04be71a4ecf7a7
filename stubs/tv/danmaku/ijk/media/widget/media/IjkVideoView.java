// Stands in for ijkplayer's widget (tv.danmaku.ijk.media.widget.media, not served by Maven): a
// video view, a frame holding a TextureRenderView, playing a path or URL through IjkMediaPlayer
// (android.media.MediaPlayer). start() before the player is prepared starts it once prepared, a
// seek before then is made once prepared.
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private long seekWhenPrepared;
	private int bufferPercentage;
	private String path;

	private IMediaPlayer mediaPlayer;
	private Surface surface;
	private final TextureRenderView mRenderView;

	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener;
	private IMediaPlayer.OnErrorListener onErrorListener;

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRenderView = new TextureRenderView(context);
		addView(mRenderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mRenderView.addRenderCallback(new IRenderView.IRenderCallback() {
			@Override
			public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
				SurfaceTexture texture = holder.getSurfaceTexture();
				surface = texture == null ? null : new Surface(texture);
				if (mediaPlayer != null) {
					mediaPlayer.setSurface(surface);
				}
			}

			@Override
			public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
				if (mediaPlayer != null) {
					mediaPlayer.setSurface(null);
				}
				if (surface != null) {
					surface.release();
					surface = null;
				}
			}
		});
	}

	public IRenderView getmRenderView() {
		return mRenderView;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setVideoPath(String path) {
		this.path = path;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (path == null) {
			return;
		}
		release();
		IjkMediaPlayer player = new IjkMediaPlayer();
		// Playback starts through the target state below, not on its own.
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
		mediaPlayer = player;
		bufferPercentage = 0;
		mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				currentState = STATE_PREPARED;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
				if (seekWhenPrepared != 0) {
					seekTo(seekWhenPrepared);
				}
				if (targetState == STATE_PLAYING) {
					start();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				currentState = STATE_PLAYBACK_COMPLETED;
				targetState = STATE_PLAYBACK_COMPLETED;
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(mp);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				currentState = STATE_ERROR;
				targetState = STATE_ERROR;
				// An error the listener does not handle returns false and shows nothing here;
				// ijkplayer's IjkVideoView shows an error dialog in that case.
				return onErrorListener != null && onErrorListener.onError(mp, what, extra);
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer mp, int percent) {
				bufferPercentage = percent;
			}
		});
		// The player is opened even while no surface exists and is given one later in
		// onSurfaceCreated; ijkplayer's IjkVideoView waits for its surface before it opens the
		// video at all.
		try {
			mediaPlayer.setDataSource(path);
			if (surface != null) {
				mediaPlayer.setSurface(surface);
			}
			mediaPlayer.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			if (onErrorListener != null) {
				onErrorListener.onError(mediaPlayer, 1, 0);
			}
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = STATE_IDLE;
		}
	}

	private boolean isInPlaybackState() {
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			release();
		}
		targetState = STATE_IDLE;
	}

	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			seekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	/** In ms, -1 while unknown. */
	public int getDuration() {
		return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		return mediaPlayer != null ? bufferPercentage : 0;
	}
}
