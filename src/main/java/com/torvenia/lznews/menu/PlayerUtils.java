/*
 * Wraps one ijk media player and a single inflated player_item view that moves between a list row
 * container (listViewGroup) and a floating or fullscreen container (mainViewGroup). init must run
 * first: it stores and hides the main container, builds the player, attaches its listeners and
 * inflates the view. playListVideo then puts the view in a row and loads a URL, and playback
 * begins only once both preparation has finished and a surface exists. A Handler refreshes the
 * seek bar each second while playing and hides the control bar five seconds after it is shown.
 * listScroll moves the view to the floating window when the playing row leaves the screen and back
 * when it returns, while stop, completion and onDestory tear playback down.
 */
package com.torvenia.lznews.menu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.util.Utils;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IRenderView;
import tv.danmaku.ijk.media.widget.media.TextureRenderView;

/**
 * 播放器封装
 */
public class PlayerUtils {

    /**
     * Holds the floating small window and the fullscreen view; it stays hidden while the player
     * sits in a list row.
     */
    private ViewGroup mainViewGroup;
    /**
     * Row container that currently holds player_item; null until the first playListVideo that
     * picks a new position.
     */
    private ViewGroup listViewGroup;
    private IMediaPlayer player;
    private TextureRenderView videoview;
    private Activity context;
    private ImageView play_btn;
    private ImageView fullscreen_tv;
    /**
     * List index of the playing row, with -1 meaning none; resetUi sets it back to -1.
     */
    private int position = -1;
    private TextView totaltime_tv;
    private TextView nowtime_tv;
    private SeekBar seekbar;
    private Surface surface;
    private View progressbar;
    private View progress_layout;
    /**
     * True before any playback and after completion, so the play button hands off to playListVideo
     * instead of resuming.
     */
    private boolean isCompletion;
    private boolean isPause;
    private String url;
    private boolean isFullScreen;
    /**
     * True while player_item sits in a list row; the drag gesture on the main container works only
     * when this and isFullScreen are both false.
     */
    private boolean isInList;
    /**
     * Screen size in pixels, read once in the constructor; the floating window size and the drag
     * thresholds are derived from these values.
     */
    private int phoneheight;
    private int phonewidth;
    /**
     * Milliseconds before the control bar is hidden.
     */
    private static final int HIDE_PROGRESS_DELAY = 5000;
    private static final int REFRESH_PROGRESS = 10001;
    private static final int HIDE_PROGRESS = 10002;
    private View player_item;
    /**
     * Set when a tap on the floating window is reported to the listener; while set, listScroll
     * ignores scrolling, and autoListScroll consumes it.
     */
    private boolean isAutoScroll;
    private OnVideoClickListener onVideoClickListener;
    /**
     * True from onPrepared until completion, stop or onDestory; listScroll moves the view only
     * while this is true.
     */
    private boolean isPlaying;

    /**
     * Created without a Looper argument, so it runs on the thread that built this object, the one
     * that touches the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    // Reposts itself every 1000 ms only while the player reports playing, so the
                    // loop ends by itself once playback pauses or stops.
                    if (player != null && player.isPlaying()) {
                        int position = (int) player.getCurrentPosition();
                        seekbar.setProgress(position);
                        nowtime_tv.setText(generateTime(position));
                        handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 1000);
                    }
                    break;
                case HIDE_PROGRESS:
                    progress_layout.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * An Activity is required because the window flags and the requested orientation are changed
     * on it.
     */
    public PlayerUtils(Activity context) {
        this.context = context;
        getScreenSize();
    }

    /**
     * Read once; a later rotation does not update these fields, so floating sizes keep using the
     * orientation at construction.
     */
    protected void getScreenSize() {
        WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manage.getDefaultDisplay();
        phoneheight = display.getHeight();
        phonewidth = display.getWidth();
    }

    /**
     * Order matters: mainViewGroup must be set and non-null before initVideoView attaches its
     * touch listener, and the player must exist before initPlayerSetting adds listeners.
     */
    public void init(ViewGroup mainViewGroup) {
        setMainViewGroup(mainViewGroup);
        isCompletion = true;
        player = createPlayer();
        initPlayerSetting();
        initVideoView();
    }

    public IMediaPlayer createPlayer() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Requests audio focus with no change listener, so focus loss is not reacted to here.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        // The buffer limit is 15 * 1024 * 1024 = 15,728,640 bytes.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 15 * 1024 * 1024);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",
                IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Playback does not start on prepare by itself; it starts in onPrepared when a surface
        // already exists, or in onSurfaceCreated once the player_item view is attached and its
        // surface exists.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkMediaPlayer.setScreenOnWhilePlaying(true);
        // Reuses a surface that already exists, so a rebuilt player can render without waiting for
        // a new texture.
        if (surface != null) {
            ijkMediaPlayer.setSurface(surface);
        }
        return ijkMediaPlayer;
    }

    private void initPlayerSetting() {
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {
                isPlaying = true;
                isCompletion = false;
                progress_layout.setVisibility(View.VISIBLE);
                // Without a surface the start is left to onSurfaceCreated.
                if (surface != null) {
                    mediaPlayer.start();
                }
                // Starts the once-a-second refresh loop and schedules the control bar to hide
                // after five seconds.
                refreshProgress();
                hideProgress();
                // The seek bar range is the duration in milliseconds, so its progress can be
                // passed straight to seekTo.
                seekbar.setMax((int) mediaPlayer.getDuration());
                totaltime_tv.setText(generateTime(mediaPlayer.getDuration()));
                progressbar.setVisibility(View.GONE);
            }
        });
        // Going back to portrait first reattaches the view to the row, which needs listViewGroup
        // to be non-null; resetUi then empties both containers and sets position to -1.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                isPlaying = false;
                isCompletion = true;
                changePlayImage(true);
                changeScreenToPortrait();
                resetUi();
            }
        });
        // Only stops the progress loop, and returns false so the error is reported as not handled.
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                handler.removeMessages(REFRESH_PROGRESS);
                return false;
            }
        });
    }

    /**
     * mainViewGroup must be non-null here, because changeMainGroupSize reads its layout params
     * even though the visibility step is guarded.
     */
    public void setMainViewGroup(ViewGroup mainViewGroup) {
        this.mainViewGroup = mainViewGroup;
        if (mainViewGroup != null) {
            mainViewGroup.setVisibility(View.GONE);
        }
        changeMainGroupSize(false);
    }

    /**
     * Inflated once; the same player_item, with its texture view, is moved between containers
     * instead of being recreated.
     */
    public void initVideoView() {
        player_item = View.inflate(context, R.layout.player_item, null);
        videoview = (TextureRenderView) player_item.findViewById(R.id.player_view);
        progressbar = player_item.findViewById(R.id.progressbar);
        fullscreen_tv = (ImageView) player_item.findViewById(R.id.fullscreen_tv);
        progress_layout = getView(player_item, R.id.progress_layout);
        play_btn = getView(player_item, R.id.play_btn);
        seekbar = getView(player_item, R.id.seekbar);
        nowtime_tv = getView(player_item, R.id.nowtime_tv);
        totaltime_tv = getView(player_item, R.id.totaltime_tv);
        play_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CrashTrail.getInstance().onClickEventEnter(view, PlayerUtils.class);
                        // Three cases: playing pauses, a completed playback hands the stored
                        // position, row and url to playListVideo, and otherwise a paused player
                        // resumes.
                        if (player.isPlaying()) {
                            player.pause();
                            changePlayImage(true);
                        } else if (isCompletion) {
                            playListVideo(position, listViewGroup, url);
                        } else {
                            player.start();
                            refreshProgress();
                            changePlayImage(false);
                        }
                    }
                });
        // A new Surface wraps the texture and goes to the player, then start is called; this
        // covers preparation that finished before the view had a surface.
        videoview.addRenderCallback(new IRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(IRenderView.ISurfaceHolder iSurfaceHolder, int width, int height) {
                System.out.println("onSurfaceCreated");
                surface = new Surface(iSurfaceHolder.getSurfaceTexture());
                player.setSurface(surface);
                player.start();
            }

            @Override
            public void onSurfaceChanged(IRenderView.ISurfaceHolder iSurfaceHolder, int format, int width, int height) {
                System.out.println("onSurfaceChanged");
            }

            @Override
            public void onSurfaceDestroyed(IRenderView.ISurfaceHolder iSurfaceHolder) {
                System.out.println("onSurfaceDestroyed");
                // Clearing the field makes onPrepared skip start until a new surface is created.
                surface = null;
            }
        });
        // Drag to dismiss for the floating window. With phonewidth 1080: a position of 360 gives
        // scale 360/720 = 0.5 and alpha 127; on release, an x below 270 stops playback, otherwise
        // the window snaps to 648.
        mainViewGroup.setOnTouchListener(new View.OnTouchListener() {
            float startX;
            float viewX;
            float distance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isInList && !isFullScreen) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            distance = 0;
                            viewX = mainViewGroup.getX();
                            startX = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            distance = event.getX() - startX;
                            float gx = viewX + distance;
                            // The scale comes from the position before it is clamped at zero, and
                            // its divisor uses integer division.
                            float scale = gx / (phonewidth * 2 / 3);
                            if (gx < 0) {
                                gx = 0;
                            }
                            float alpha = scale * 255;
                            videoview.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            viewX = gx;
                            mainViewGroup.setX(viewX);
                            break;
                        case MotionEvent.ACTION_UP:
                            // The threshold is a quarter of the screen width, measured from the
                            // window's left edge.
                            if (viewX < phonewidth / 4) {
                                stop();
                            } else {
                                mainViewGroup.setX(phonewidth * 3 / 5);
                            }
                            System.out.println("distance:" + distance);
                            // Movement under 20 dp counts as a tap; setting isAutoScroll first
                            // keeps the scroll the listener causes from being handled by
                            // listScroll.
                            if (Math.abs(distance) < Utils.dip2px(context, 20) && !isFullScreen && onVideoClickListener != null) {
                                isAutoScroll = true;
                                onVideoClickListener.onVideoClick(position);
                            }
                            break;
                    }
                }
                // Touches are consumed only while the window is floating, so they pass through in
                // list or fullscreen mode.
                return !(isInList || isFullScreen);
            }
        });
        // The seek is applied only on release. onStartTrackingTouch clears fromUser, so a touch
        // that never moves the thumb does not seek to an older stored value.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    this.progress = progress;
                    this.fromUser = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                fromUser = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (fromUser) {
                    player.seekTo(progress);
                }
            }
        });
        fullscreen_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlayerUtils.class);
                // The local variable hides the field; the current orientation decides the toggle,
                // and the change methods update the field.
                boolean isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isFullScreen) {
                    changeScreenToPortrait();
                    fullscreen_tv.setBackgroundResource(R.drawable.zoomout);
                } else {
                    changeScreenToLandscape();
                    fullscreen_tv.setBackgroundResource(R.drawable.zoomin);
                }
            }
        });
    }

    /**
     * An argument of true shows the play icon; the field gets its negation, so it is true while
     * the pause icon is shown.
     */
    private void changePlayImage(boolean isPause) {
        this.isPause = !isPause;
        play_btn.setBackgroundResource(isPause ? R.drawable.btn_play : R.drawable.btn_pause);
    }

    /**
     * Unchecked cast: a view of a different type fails with ClassCastException where the result is
     * assigned.
     */
    protected <T extends View> T getView(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * 全屏
     */
    public void changeScreenToLandscape() {
        // Moves the view into the main container and sizes it to match its parent with zero
        // margins.
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullScreen = true;
        addPlayerToMainView();
        changeMainGroupSize(true);
    }

    /**
     * 切换回竖屏
     */
    public void changeScreenToPortrait() {
        // Reattaches the view to listViewGroup, which must be non-null at this point.
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFullScreen = false;
        addPlayerToList();
        changeMainGroupSize(false);
    }

    /**
     * 调整主播放区域大小（全屏或悬浮小窗）
     */
    private void changeMainGroupSize(boolean isFullScreen) {
        // The first block builds RelativeLayout params that copy the old size and set margins and
        // rules; the second sets width and height on those same params.
        RelativeLayout.LayoutParams lp;
        if (isFullScreen) {
            lp = new RelativeLayout.LayoutParams(mainViewGroup.getLayoutParams());
            lp.setMargins(0, 0, 0, 0);
            mainViewGroup.setLayoutParams(lp);
        } else {
            lp = new RelativeLayout.LayoutParams(mainViewGroup.getLayoutParams());
            lp.setMargins(0, 0, 0, Utils.dip2px(context, 60));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            mainViewGroup.setLayoutParams(lp);
        }

        ViewGroup.LayoutParams lp2 = mainViewGroup.getLayoutParams();
        if (isFullScreen) {
            lp2.height = lp2.MATCH_PARENT;
            lp2.width = lp2.MATCH_PARENT;
        } else {
            // On a 1080 x 1920 screen the floating window is 432 wide and 320 high, placed at the
            // bottom right and lifted 60 dp.
            lp2.height = phoneheight / 6;
            lp2.width = phonewidth * 2 / 5;
        }
        mainViewGroup.setLayoutParams(lp2);

    }

    /**
     * 列表播放
     */
    public void playListVideo(int position, ViewGroup videoviewLayout, String url) {
        // Shows the pause icon before any branch runs.
        changePlayImage(false);
        if (player != null) {
            this.url = url;
            isCompletion = false;
            // Tapping the row that is already playing toggles the control bar, and a shown bar is
            // set to hide again after five seconds.
            if (this.position == position) {
                handler.removeMessages(HIDE_PROGRESS);
                if (progress_layout.isShown()) {
                    progress_layout.setVisibility(View.GONE);
                } else {
                    progress_layout.setVisibility(View.VISIBLE);
                    hideProgress();
                }
            } else {
                isInList = true;
                this.position = position;
                // Both old containers are emptied so player_item has no parent; adding a view that
                // still has a parent throws IllegalStateException.
                mainViewGroup.removeAllViews();
                if (listViewGroup != null) {
                    listViewGroup.removeAllViews();
                    listViewGroup = null;
                }
                videoviewLayout.removeAllViews();
                videoviewLayout.addView(player_item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                listViewGroup = videoviewLayout;
                start(url);
            }
        }
    }

    /**
     * stop and reset return the player to idle so it accepts a new data source. Exceptions are
     * printed and swallowed, and the spinner is not shown when one occurs.
     */
    public void start(String url) {
        try {
            player.stop();
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
            progressbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表滚动
     */
    public void listScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 3 with 5 visible covers rows 3 to 7; position 8 moves the player
        // to the floating window, position 5 keeps it in the row.
        if (player != null) {
            if (!isAutoScroll) {
                if (isPlaying) {
                    System.out.println("onSurface_listScroll");
                    if (firstVisibleItem <= position && firstVisibleItem + visibleItemCount > position) {
                        showInList();
                    } else {
                        showInMainView();
                    }
                }
            }
        }
    }

    /**
     * Meant to run after the scroll set off by a floating-window tap; it puts the player back in
     * the row and clears the flag either way.
     */
    public void autoListScroll() {
        if (isAutoScroll) {
            showInList();
        }
        isAutoScroll = false;
    }

    /**
     * 恢复至列表播放中
     */
    public void showInList() {
        // The guard keeps repeated scroll callbacks from detaching and re-adding the view each
        // time.
        if (!isInList) {
            addPlayerToList();
        }
        isInList = true;
    }

    /**
     * Emptying the main container before adding to the row keeps player_item from having two
     * parents.
     */
    private void addPlayerToList() {
        mainViewGroup.removeAllViews();
        mainViewGroup.setVisibility(View.GONE);
        listViewGroup.removeAllViews();
        listViewGroup.addView(player_item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 滚动播放
     */
    private void showInMainView() {
        // The control bar is hidden whenever the player is shown in the floating window.
        progress_layout.setVisibility(View.GONE);
        if (isInList) {
            addPlayerToMainView();
        }
        isInList = false;
    }

    private void addPlayerToMainView() {
        listViewGroup.removeAllViews();
        mainViewGroup.setVisibility(View.VISIBLE);
        mainViewGroup.removeAllViews();
        mainViewGroup.addView(player_item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removing pending messages first keeps a single refresh loop running.
     */
    private void refreshProgress() {
        handler.removeMessages(REFRESH_PROGRESS);
        handler.sendEmptyMessage(REFRESH_PROGRESS);
    }

    /**
     * 隐藏播放进度
     */
    private void hideProgress() {
        handler.removeMessages(HIDE_PROGRESS);
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, HIDE_PROGRESS_DELAY);
    }

    /**
     * The window snaps back to 3/5 of the width for its next appearance; the player is reset, not
     * released, so start(url) can reuse it.
     */
    public void stop() {
        isPlaying = false;
        changePlayImage(true);
        resetUi();
        mainViewGroup.setX(phonewidth * 3 / 5);
        if (player != null) {
            player.stop();
            player.reset();
        }
    }

    /**
     * Setting isInList to true makes the touch listener inactive; position -1 makes the next
     * playListVideo index count as new unless it is -1.
     */
    private void resetUi() {
        isInList = true;
        position = -1;
        if (mainViewGroup != null) {
            mainViewGroup.removeAllViews();
        }
        if (listViewGroup != null) {
            listViewGroup.removeAllViews();
        }
        changeMainGroupSize(false);
        handler.removeMessages(REFRESH_PROGRESS);
    }

    /**
     * Also stops the refresh loop, since nothing else would end it while paused.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeMessages(REFRESH_PROGRESS);
        }
    }

    /**
     * Resumes and restarts the refresh loop; the prepared state is not checked here.
     */
    public void start() {
        if (player != null) {
            player.start();
            refreshProgress();
        }
    }

    public boolean isPlaying() {
        if (player != null && player.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * Example: 3,725,000 ms gives 3725 s, shown as 01:02:05; 125,000 ms gives 02:05. Parts of a
     * second are dropped.
     */
    private static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString() : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Only one listener is kept; null turns off tap notifications.
     */
    public void setVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    public interface OnVideoClickListener {
        void onVideoClick(int position);
    }

    /**
     * The released player is not replaced here, so init must run again before any further
     * playback.
     */
    public void onDestory() {
        isPlaying = false;
        if (player != null) {
            player.stop();
            player.release();
        }
    }

}
