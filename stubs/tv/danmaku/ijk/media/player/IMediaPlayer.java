// Stands in for ijkplayer (tv.danmaku.ijk.media, native player, not served by Maven; the stand-in
// plays through android.media.MediaPlayer): the player interface and its listeners.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	void setDataSource(String path) throws IOException;

	void setSurface(Surface surface);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void reset();

	void release();

	void seekTo(long msec);

	boolean isPlaying();

	long getCurrentPosition();

	long getDuration();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
}
