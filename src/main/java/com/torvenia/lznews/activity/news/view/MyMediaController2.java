/*
 * Wraps an IjkVideoView with a play button, a seek bar and elapsed and total time labels, and
 * switches the hosting Activity between an inline portrait player and a landscape full-screen one.
 * The owner first passes the video view to setSurface_view, which installs the completion, error
 * and prepared listeners; play, start, pause and the other controls then drive that view. While
 * playing, a Runnable posted on the class's Handler calls setProgress every second to copy
 * position, duration and buffer level into the seek bar and labels. Each control removes that
 * Runnable before posting it again, so only one ticker runs.
 */
package com.torvenia.lznews.activity.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.util.ConstData;

import java.util.Locale;

import m.framework.utils.Utils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

@SuppressLint("NewApi")
public class MyMediaController2 extends LinearLayout {

    /**
     * True before any play call and again after playback completes; while it is true the play
     * button reloads playUrl through play instead of resuming.
     */
    private boolean isCompletion;
    private SeekBar mediacontroller_seekbar;
    private ImageView play_btn;
    private TextView nowtime_tv;
    private TextView totaltime_tv;
    private Context context;
    private IjkVideoView surface_view;
    public View progressbar, progress_layout, loading;
    public View fullscreen_tv;
    /**
     * Set while the user drags the seek bar thumb; setProgress returns early during a drag so the
     * ticker does not move the thumb under the finger.
     */
    boolean mDragging;
    /**
     * When true, each user move of the thumb seeks the video at once rather than waiting for the
     * drag to end.
     */
    private boolean mInstantSeeking = true;
    int statusBarHeight;
    /**
     * Duration in milliseconds, refreshed on every setProgress call; the seek bar listener scales
     * progress by it, so before the first tick it is 0 and a drag seeks to 0.
     */
    long mDuration;
    /**
     * Static, so every instance shares it; init resets it to false and the full-screen button sets
     * it to match the mode it switches to.
     */
    public static boolean fullScreen;
    /**
     * Last position in milliseconds read by setProgress.
     */
    public int currentposition;

    private String playUrl;

    public MyMediaController2(Context context) {
        super(context);
        init(context);
    }

    public MyMediaController2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The context must be an Activity: it is cast to one here to read the status bar height and
     * later in the full-screen button to change window flags and orientation, so any other Context
     * throws ClassCastException.
     */
    public void init(final Context context) {
        isCompletion = true;
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        fullScreen = false;


        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.mycontraller_layout, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.progressbar = view.findViewById(R.id.progressbar);
        this.progress_layout = view.findViewById(R.id.progress_layout);
        this.loading = view.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        this.fullscreen_tv = view.findViewById(R.id.fullscreen_tv);
        mediacontroller_seekbar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
        nowtime_tv = (TextView) view.findViewById(R.id.nowtime_tv);
        totaltime_tv = (TextView) view.findViewById(R.id.totaltime_tv);

        mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // Progress runs on a 0 to 1000 scale, the same one setProgress writes; for
                    // example progress 250 of a 200000 ms video gives 50000 ms, shown as 00:50.
                    long newposition = (mDuration * progress) / 1000L;
                    String time = generateTime(newposition);
                    if (mInstantSeeking)
                        surface_view.seekTo((int) newposition);

                    if (nowtime_tv != null)
                        nowtime_tv.setText(time);
                }
            }
        });

        this.play_btn = (ImageView) view.findViewById(R.id.play_btn);
        play_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MyMediaController2.class);
                // A playing video is paused; otherwise a finished or never-started stream is
                // reloaded from playUrl, while a paused one resumes and restarts the once-a-second
                // ticker.
                if (surface_view.isPlaying()) {
                    surface_view.pause();
                    changePlayImage(true);

                } else {
                    if (isCompletion) {
                        play(playUrl);
                    } else {
                        surface_view.start();
                        changePlayImage(false);
                        handler.removeCallbacks(runnable);
                        handler.post(runnable);
                    }
                }
            }
        });
        View fullscreen_tv = view.findViewById(R.id.fullscreen_tv);
        fullscreen_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, MyMediaController2.class);
                // Despite its name, this is true when the screen is currently portrait, meaning
                // this tap switches into full screen; the same value is passed to
                // screenChangeListener.
                boolean isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                if (isFullScreen) {

                    // Tells IndexActivity's handler the mode, 1 on entering and 0 on leaving full
                    // screen, before the window flags and orientation change.
                    showParentActivityBar(1);
                    fullScreen = true;
                    ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    changeSize(surface_view, true);
                } else {
                    showParentActivityBar(0);
                    fullScreen = false;
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // The surface is given its inline size before the orientation is set back to
                    // portrait.
                    changeSize(surface_view, false);

                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (screenChangeListener != null) {
                    screenChangeListener.onScreenChange(isFullScreen);
                }
            }
        });

    }

    public void showController(boolean isShow) {
        progress_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends message what 1 with the mode in both arg1 and arg2; nothing is sent when
     * IndexActivity.handler is null.
     */
    private void showParentActivityBar(int mode) {
        if (IndexActivity.handler != null)
            IndexActivity.handler
                    .obtainMessage(1, mode, mode).sendToTarget();
    }


    private void changePlayImage(boolean isPause) {
        play_btn.setBackgroundResource(isPause ? R.drawable.btn_play : R.drawable.btn_pause);
    }

    /**
     * Only the inline case with the full-screen button enabled gets a third of the screen height
     * minus 18 dp at full width; every other call swaps the stored dimensions, so portrait values
     * of 1080 wide by 1920 high give a view 1920 wide and 1080 high.
     */
    private void changeSize(View view, boolean isFullScreen) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!isFullScreen && isShowFullScreen) {
            lp.height = ConstData.phoneheight / 3 - Utils.dipToPx(context, 18);
            lp.width = ConstData.phonewidth;
        } else {
            lp.height = ConstData.phonewidth;
            lp.width = ConstData.phoneheight;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Must be called before play, start, pause or the play button are used, since they all
     * dereference surface_view; isShowFullScreen also shows or hides the full-screen button and
     * decides how changeSize sizes the inline view.
     */
    public void setSurface_view(IjkVideoView surface_view, boolean isShowFullScreen) {
        this.surface_view = surface_view;
        this.isShowFullScreen = isShowFullScreen;
        fullscreen_tv.setVisibility(isShowFullScreen ? View.VISIBLE : View.GONE);
        this.surface_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            // 播放完毕
            public void onCompletion(IMediaPlayer mp) {
                // Marks completion so the next play tap goes through play(playUrl), stops the
                // ticker and pins the elapsed label to the total duration. It then rewinds and
                // stops the player before notifying completeListener.
                isCompletion = true;
                handler.removeCallbacks(runnable);
                if (nowtime_tv != null && mDuration > 0)
                    nowtime_tv.setText(generateTime(mDuration));
                progressbar.setVisibility(View.GONE);
                changePlayImage(true);
                surface_view.seekTo(0);
                surface_view.stopPlayback();
                if (completeListener != null) {
                    completeListener.onCompletion();
                }
            }
        });

        this.surface_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        this.surface_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Hides the spinner that play shows, once the stream is ready.
                progressbar.setVisibility(View.GONE);
                if (startListener != null)
                    startListener.onStart();
            }
        });
    }


    public void resetPlayer() {
        handler.removeCallbacks(runnable);
        // Clears the list index stored by play(View, int, String, boolean).
        position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    // Message what 0 fills mDuration from the player only while it is still 0.
                    if (0 == mDuration) {
                        mDuration = surface_view.getDuration();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            setProgress();
            // Reposts itself, so the ticker keeps running every second until a method removes it.
            handler.postDelayed(runnable, 1000);
        }
    };

    boolean isShowFullScreen;


    private long setProgress() {
        // Returns 0 without touching the views while dragging or before a surface is set.
        if (surface_view == null || mDragging)
            return 0;
        long position = surface_view.getCurrentPosition();
        currentposition = (int) position;
        int duration = surface_view.getDuration();
        long pos;
        if (mediacontroller_seekbar != null) {
            // Skipped while the duration is not yet positive, which avoids dividing by zero; 30000
            // ms of a 120000 ms video gives progress 250.
            if (duration > 0) {
                // use long to avoid overflow
                pos = 1000L * position / duration;
                mediacontroller_seekbar.setProgress((int) pos);
            }
            int percent = surface_view.getBufferPercentage();
            // The buffer percentage, 0 to 100, is scaled by 10 onto the same 0 to 1000 scale.
            mediacontroller_seekbar.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        if (totaltime_tv != null)
            totaltime_tv.setText(generateTime(mDuration));

        if (nowtime_tv != null) {
            // Clamps the elapsed label so it never shows more than the total.
            if (position > mDuration)
                position = mDuration;
            nowtime_tv.setText(generateTime(position));
        }
        return position;
    }


    private static String generateTime(long position) {
        // Truncates to whole seconds; 3725000 ms becomes 01:02:05, while 65000 ms has no hours and
        // becomes 01:05.
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }


    public interface OnScreenChangeListener {
        void onScreenChange(boolean isFullScreen);
    }

    public OnCompleteListener completeListener;

    public interface OnCompleteListener {
        void onCompletion();
    }

    public OnStartListener startListener;


    public interface OnStartListener {
        void onStart();
    }

    public interface OnPlayListener {
        void onPlay(View currentItem, int posion, String url, boolean isPlay);
    }

    public OnPlayListener playListener;
    public OnScreenChangeListener screenChangeListener;

    /**
     * List index of the item being played, -1 when none; set by play(View, int, String, boolean)
     * and reset by resetPlayer.
     */
    int position = -1;

    /**
     * Stores posion in position and plays url; currentItem and isPlay are not read here.
     */
    public void play(View currentItem, int posion, String url, boolean isPlay) {
        position = posion;
        play(url);
    }

    /**
     * Shows the controller, sizes the surface for inline mode, shows the pause icon and the
     * spinner, then starts loading. isCompletion is cleared so the play button resumes instead of
     * reloading, and the first tick waits 1500 ms rather than the usual 1000.
     */
    public void play(String url) {
        playUrl = url;
        this.setVisibility(View.VISIBLE);
        changeSize(surface_view, false);
        changePlayImage(false);
        progressbar.setVisibility(View.VISIBLE);
        surface_view.setVideoPath(url);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1500);
    }

    public void start() {
        changePlayImage(false);
        surface_view.start();
        isCompletion = false;
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Starts playback and the ticker first, then seeks to position in milliseconds.
     */
    public void start(int position) {
        start();
        surface_view.seekTo(position);
    }

    public void pause() {
        changePlayImage(true);
        surface_view.pause();
        handler.removeCallbacks(runnable);
    }

    public void restart() {
        // Only resumes a player that is not already playing.
        if (!surface_view.isPlaying()) {
            changePlayImage(false);
            surface_view.start();
            isCompletion = false;
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    public void pauseOrStart() {
        // Removes the ticker first, so pausing leaves it stopped and resuming posts exactly one.
        handler.removeCallbacks(runnable);
        if (surface_view.isPlaying()) {
            surface_view.pause();
            changePlayImage(true);
        } else {
            changePlayImage(false);
            surface_view.start();
            isCompletion = false;
            handler.post(runnable);
        }
    }

    /**
     * Unlike onCompletion, this leaves isCompletion unchanged, so a later play tap calls start on
     * the surface instead of reloading playUrl.
     */
    public void stop() {
        changePlayImage(true);
        handler.removeCallbacks(runnable);
        surface_view.stopPlayback();
    }
}
