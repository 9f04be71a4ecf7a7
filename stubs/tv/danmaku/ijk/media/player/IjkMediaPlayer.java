// Stands in for ijkplayer (tv.danmaku.ijk.media, native player, not served by Maven): plays through
// android.media.MediaPlayer. Options are kept; "start-on-prepared" (player category, 1 unless set)
// is honoured, the decoder and buffer tuning ones have no counterpart in MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

	public static final int OPT_CATEGORY_FORMAT = 1;
	public static final int OPT_CATEGORY_CODEC = 2;
	public static final int OPT_CATEGORY_PLAYER = 4;

	/** The four characters "RV32" as a little-endian int: 32-bit RGBX overlay frames. */
	public static final int SDL_FCC_RV32 = 0x32335652;

	private final MediaPlayer player = new MediaPlayer();
	private final Map<String, Long> options = new HashMap<String, Long>();

	public void setOption(int category, String name, long value) {
		options.put(category + ":" + name, value);
	}

	private long option(int category, String name, long defaultValue) {
		Long value = options.get(category + ":" + name);
		return value == null ? defaultValue : value;
	}

	@SuppressWarnings("deprecation")
	public void setAudioStreamType(int streamType) {
		player.setAudioStreamType(streamType);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void setDataSource(String path) throws IOException {
		player.setDataSource(path);
	}

	@Override
	public void setSurface(Surface surface) {
		player.setSurface(surface);
	}

	@Override
	public void prepareAsync() {
		player.prepareAsync();
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void stop() {
		player.stop();
	}

	@Override
	public void reset() {
		player.reset();
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Auto-start happens only after setOnPreparedListener has been called, even with
				// null, because that call installs this callback; ijkplayer's native player starts
				// on prepared whether or not a listener is set.
				if (option(OPT_CATEGORY_PLAYER, "start-on-prepared", 1) != 0) {
					mp.start();
				}
				if (listener != null) {
					listener.onPrepared(IjkMediaPlayer.this);
				}
			}
		});
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(IjkMediaPlayer.this);
			}
		});
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return listener.onError(IjkMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
			}
		});
	}
}
