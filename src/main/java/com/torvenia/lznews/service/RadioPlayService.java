/*
 * Plays radio audio in a background service, either as an on-demand list of items or as a live
 * channel. A live channel can play the programme now on air or a past programme from its schedule.
 * In-process clients bind through LocalBinder and call play, playLive, nextMusic and the other
 * methods directly, while the notification's play button arrives through onStartCommand. Each
 * playMusic call refreshes the foreground notification, requests audio focus and hands reset,
 * prepare and start to a single worker thread. The worker and the MediaPlayer callbacks post to a
 * main-thread Handler, which sends ONPLAY and ON_BUFFERING broadcasts and repeats a progress tick
 * while the player is playing.
 */
package com.torvenia.lznews.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.radio.RadioPlayerActivity;
import com.torvenia.lznews.activity.radio.model.RadioLiveEpg;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RadioPlayService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * ONPLAY is broadcast on each progress tick, on a stream change (extra "ischange") and on a
     * failed prepare (extra "error"); ON_BUFFERING carries BUFFERING_STATUS set to one of the
     * BUFFERING_ values below.
     */
    public static final String ONPLAY = "com.torvenia.lzxw.myplay";
    public static final String ON_BUFFERING = "com.android.myplay_buffering";
    public static final String FLAG_ACTION = "action";
    public static final String BUFFERING_STATUS = "buffering_status";

    /**
     * The handler switches on REFRESH_PROGRESS, PLAY_ERROR, NOTIFY_STOP and CHANGE_PLAY, while
     * onStartCommand reads STOP_PLAY, NEXT_PLAY and START_OR_PAUSE_PLAY from the FLAG_ACTION
     * extra.
     */
    public static final int REFRESH_PROGRESS = 0x0;
    public static final int PLAY_ERROR = 0x1;
    public static final int NOTIFY_STOP = 0x2;
    public static final int CHANGE_PLAY = 0x3;
    public static final int STOP_PLAY = 0x4;
    public static final int NEXT_PLAY = 0x6;
    public static final int START_OR_PAUSE_PLAY = 0x7;

    public static final int BUFFERING_START = 0x0;
    public static final int BUFFERING_END = 0x1;
    public static final int BUFFERING_ERROR = 0x2;

    /**
     * Milliseconds between progress ticks; setRefreshDelay changes it and restarts the tick, but
     * playTime still grows by a fixed 1000 on each tick.
     */
    public int refreshDelay = 1000;

    /**
     * isPause is set by pause and stop and cleared by playMusic and resume; isPlaying is set only
     * in onPrepared and gates both the tick and pausing.
     */
    public boolean isPause;
    public boolean isPlayError;
    public String url;
    public boolean isPlaying;

    /**
     * isLive chooses liveModel over radioList in getNowPlay; playLiveBack marks a past programme,
     * which is the only live case that allows seeking and counts playTime.
     */
    private boolean isLive;
    private boolean playLiveBack;
    private int playTime;

    private List<RadioModel> radioList;
    /**
     * Index into radioList of the current item; nextMusic and frontMusic move it only within the
     * list bounds.
     */
    private int currenPlayIndex;
    private RadioModel liveModel;

    private MediaPlayer mMediaPlayer = null;
    // One worker prepares one stream at a time; each play or stop counts up playSerial, so a worker
    // whose stream was replaced while it prepared does not start it.
    private final ExecutorService playWorker = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the worker thread reads it while play, stop and destroy bump it on the
     * caller's thread.
     */
    private volatile int playSerial;
    //消息通知
    private Notification updateNotification;
    /**
     * A non-null manager means the notification is built and posted; cancelNotification nulls it,
     * so the next createNotification builds it again and calls startForeground.
     */
    private NotificationManager updateNotificationMgr;
    private PendingIntent updatePendingIntent;
    private PendingIntent startOrPauseIntent;
    /**
     * The same id is used for startForeground, notify and cancel, so they all act on one
     * notification.
     */
    private int notificationId = 1010;

    /**
     * Last known position in ms, returned by getCurrent while the player is not playing; each tick
     * and movePlay update it.
     */
    private int currentTime = 0;
    public AudioManager audiomanager;

    /**
     * Created on the thread that constructs the service, so messages sent from the worker run on
     * that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_PLAY:
                    RadioPlayService.this.sendBroadcast(new Intent(ONPLAY).putExtra("ischange", true));
                    break;
                // The tick reschedules itself only while the player is really playing, so a pause
                // ends the chain. For example, when paused with isPlaying still true, one ONPLAY
                // is sent and no further tick is queued until refreshProgress runs again.
                case REFRESH_PROGRESS:
                    if (isPlaying) {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            refreshRadioInfo();
                            currentTime = mMediaPlayer.getCurrentPosition();
                            // On live air playTime stays at the 0 set by playLive; on-demand and
                            // past-programme play add 1000 on each tick.
                            if (!isLive || playLiveBack) {
                                playTime += 1000;
                            }
                            handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, refreshDelay);
                        }
                        sendBroadcast(new Intent(ONPLAY));
                    }
                    break;
                case NOTIFY_STOP:
                    // The notification may have been cancelled since the worker sent this.
                    if (updateNotificationMgr != null) {
                        resetNotificationImageView(R.drawable.n_play_stop_btn);
                    }
                    break;
                case PLAY_ERROR:
                    RadioPlayService.this.sendBroadcast(new Intent(ONPLAY).putExtra("error", true));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Transient loss only pauses. Permanent loss also drops the listener. Gain does nothing, so
     * playback never resumes by itself; setStartOrPausePlay asks for focus again when the user
     * resumes.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pausePlay();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    audiomanager.abandonAudioFocus(audioFocusChangeListener);
                    pausePlay();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
            }
        }
    };

    /**
     * Hands back the service instance itself, so a bound client in the same process calls its
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public RadioPlayService getService() {
            return RadioPlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned for each bind, but every one of them leads to the same service.
        return new LocalBinder();
    }
    /**
     * Passed to MyApplication.initDisplayImageOptions on each notification refresh; it stays null
     * until a client calls setContext.
     */
    protected Context context;
    public void setContext(Context context){
        this.context = context;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // One player per service instance, with the service as its buffering, prepared, completion
        // and error listener; onInfo turns buffering start and end into ON_BUFFERING broadcasts
        // and returns false.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓存，暂停播放
                            RadioPlayService.this.sendBroadcast(new Intent(ON_BUFFERING).
                                    putExtra(BUFFERING_STATUS, BUFFERING_START));
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓存完成，继续播放
                            RadioPlayService.this.sendBroadcast(new Intent(ON_BUFFERING).
                                    putExtra(BUFFERING_STATUS, BUFFERING_END));
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts a sticky service, and a missing FLAG_ACTION
        // reads as -1, which matches no case, so nothing happens.
        if (intent != null) {
            int action = intent.getIntExtra(FLAG_ACTION, -1);
            switch (action) {
                case NEXT_PLAY:
                    nextMusic();
                    break;
                case STOP_PLAY:
                    exit();
                    break;
                case START_OR_PAUSE_PLAY:
                    setStartOrPausePlay();
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * On-demand start; currenPlayIndex must be inside the list or list.get throws before anything
     * plays.
     */
    public void play(List<RadioModel> list, int currenPlayIndex) {
        this.isLive = false;
        this.radioList = list;
        this.currenPlayIndex = currenPlayIndex;
        playMusic(list.get(currenPlayIndex).Href4audio);
    }

    /**
     * Always plays Href4live; isPlayLiveBack only decides whether seeking and playTime counting
     * apply. The schedule variants below need liveModel set by this call first and do nothing
     * while it is null.
     */
    public void playLive(RadioModel liveModel, boolean isPlayLiveBack) {
        this.playLiveBack = isPlayLiveBack;
        this.isLive = true;
        this.playTime = 0;
        this.liveModel = liveModel;
        playMusic(liveModel.Href4live);
    }
    /**
     * Plays a programme only once it has started, choosing replay if it has already ended. With a
     * programme from 10:00 to 11:00: at 9:30 nothing happens, at 10:30 it plays live, and at 11:30
     * it plays as a past programme.
     */
    public void playLive(RadioLiveEpg epg) {
        long nowTime = System.currentTimeMillis();
        long start_time = Utils.changeDate2Stamp(epg.StartTime, "yyyy-MM-dd HH:mm:ss");
        long end_time = Utils.changeDate2Stamp(epg.EndTime, "yyyy-MM-dd HH:mm:ss");
        if (start_time <= nowTime) {
            playLive(epg, end_time < nowTime);
        }
    }
    /**
     * The URL depends on Platform: 1 uses Href4replay, 2 uses the programme's AudioUrl, and any
     * other value uses Href4live. epg is stored as liveEpg first, so the notification shows its
     * name.
     */
    public void playLive(RadioLiveEpg epg, boolean isPlayLiveBack) {
        this.playLiveBack = isPlayLiveBack;
        this.isLive = true;
        this.playTime = 0;
        if (liveModel != null) {
            liveModel.liveEpg = epg;
            String playUrl = liveModel.Href4live;
            switch (liveModel.Platform){
                case 1:
                    playUrl = liveModel.Href4replay;
                    break;
                case 2:
                    playUrl = epg.AudioUrl;
                    break;
                default:
                    break;
            }
            if (isPlayLiveBack) {
                if (liveModel.Platform == 1) {
                    long start_time = Utils.changeDate2Stamp(epg.StartTime, "yyyy-MM-dd HH:mm:ss");
                    long end_time = Utils.changeDate2Stamp(epg.EndTime, "yyyy-MM-dd HH:mm:ss");
                    // For a past programme on Platform 1, the stamps of both times are put into
                    // the file name, so ".../live.m3u8" becomes ".../S,E.m3u8", with S and E as
                    // the start and end stamps.
                    String newUrl = playUrl.replace("live.m3u8", start_time + "," + end_time + ".m3u8");
                    playMusic(newUrl);
                }else{
                    playMusic(playUrl);
                }
            } else {
                playMusic( playUrl);
            }
        }
    }

    /**
     * Reached from clients, the notification's NEXT_PLAY action and onCompletion. The live branch
     * goes through playLive(epg), so a next programme that has not started is skipped silently.
     */
    public void nextMusic() {
        if (isLive) {
            RadioModel model = getNowPlay();
            if (model != null) {
                List<RadioLiveEpg> epgList = model.epgList;
                List<String> epgIds = model.epgIds;
                // indexOf gives -1 if the current programme is not in epgIds, and so does a channel
                // with no current programme, so temp becomes 0 and the first programme plays.
                // epgList and epgIds are read with the same index, so they must stay the same
                // length and in the same order.
                int index = model.liveEpg != null ? epgIds.indexOf(model.liveEpg.ID) : -1;
                int temp = index + 1;
                if (temp >= 0 && temp < epgIds.size()) {
                    RadioLiveEpg epg = epgList.get(temp);
                    playLive(epg);
                }
            }
        } else if (radioList != null && !radioList.isEmpty() && radioList.size() > 1) {
            int temp = currenPlayIndex + 1;
            if (temp >= 0 && temp <= radioList.size() - 1) {
                currenPlayIndex = temp;
                RadioModel bean = radioList.get(currenPlayIndex);
                url = bean.Href4audio;
                playMusic(url);
            }
        }
    }

    /**
     * Live steps back one programme and always plays it as a past programme; on-demand steps back
     * one item and does nothing at index 0.
     */
    public void frontMusic() {
        if (isLive) {
            RadioModel model = getNowPlay();
            if (model != null) {
                List<RadioLiveEpg> epgList = model.epgList;
                List<String> epgIds = model.epgIds;
                int index = epgIds.indexOf(model.liveEpg.ID);
                int temp = index - 1;
                if (temp >= 0 && temp < epgIds.size()) {
                    RadioLiveEpg epg = epgList.get(temp);
                    playLive(epg, true);
                }
            }
        } else if (radioList != null && !radioList.isEmpty()) {
            int temp = currenPlayIndex - 1;
            if (temp >= 0 && temp <= radioList.size() - 1) {
                currenPlayIndex = temp;
                RadioModel bean = radioList.get(currenPlayIndex);
                url = bean.Href4audio;
                playMusic(url);
            }
        }
    }

    /**
     * Reports whether a previous entry is missing. On live air, if the current programme sits at
     * index 2 of epgIds, the result is false; with no current programme or no list, it is true.
     */
    public boolean isFrist() {
        boolean b = true;
        if(isLive){
            RadioModel model = getNowPlay();
            if(model.liveEpg != null && model.epgIds.indexOf(model.liveEpg.ID) != 0){
                b = false;
            }
        }else {
            if (radioList != null && !radioList.isEmpty()) {
                if(currenPlayIndex != 0){
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * On live air, a next programme that has not started yet still counts as last, because only a
     * started one sets false. On-demand, a list of 3 at index 1 gives false.
     */
    public boolean isLast() {
        boolean b = true;
        if(isLive){
            RadioModel model = getNowPlay();
            if(model.liveEpg != null){
                int index = model.epgIds.indexOf(model.liveEpg.ID);
                long nowTime = System.currentTimeMillis();
                int next = index + 1;
                if(next < model.epgList.size()){
                    RadioLiveEpg netEpg = model.epgList.get(next);
                    long nextStartTime = Utils.changeDate2Stamp(netEpg.StartTime, "yyyy-MM-dd HH:mm:ss");
                    if(nextStartTime <= nowTime){
                        b = false;
                    }
                }
            }
        }else {
            if (radioList != null && !radioList.isEmpty()) {
                if(currenPlayIndex != radioList.size() - 1){
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * Pauses only a prepared, running player; the tick chain ends by itself because the player is
     * no longer playing.
     */
    public void pausePlay() {
        if (isPlaying && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
            resetNotificationImageView(R.drawable.n_play_btn);
        }
    }

    /**
     * Needs a stream that has been prepared at least once; resuming requests focus again, since a
     * permanent focus loss dropped the listener.
     */
    public void setStartOrPausePlay() {
        if (isPlaying && mMediaPlayer != null) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                isPause = true;
                resetNotificationImageView(R.drawable.n_play_btn);
            } else {
                mMediaPlayer.start();
                requestAudioFocus();
                isPause = false;
                resetNotificationImageView(R.drawable.n_play_stop_btn);
            }
            // Restarts the tick in both directions, so a pause still sends one last ONPLAY with
            // the paused state.
            refreshProgress();
        }
    }

    /**
     * Bumping the serial first stops a worker that is still preparing from starting the old
     * stream. Clearing the list and live model makes getNowPlay return null and next or previous
     * do nothing until play or playLive is called.
     */
    public void stopPlay() {
        playSerial++;
        if (handler != null) {
            handler.removeMessages(REFRESH_PROGRESS);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            isPause = true;
            isPlaying = false;
        }
        radioList = null;
        liveModel = null;
        isLive = false;
        playLiveBack = false;
        cancelNotification();
        stopForeground(true);
    }

    /**
     * Reached by the notification's STOP_PLAY action; after stopping and releasing the foreground
     * state it ends the whole process.
     */
    public void exit() {
        cancelNotification();
        stopForeground(true);
        stopPlay();
        stopSelf();
        System.exit(0);
    }

    /**
     * The notification and focus request run on the caller's thread; only the blocking reset,
     * setDataSource and prepare run on the worker.
     */
    public void playMusic(final String path) {
        System.out.println("playMusic:" + path);
        isPlayError = false;
        isPause = false;
        createNotification();
        requestAudioFocus();

        // The serial is captured here, so any later play, stop or destroy makes this task skip or
        // abandon its stream.
        final int serial = ++playSerial;
        playWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaPlayer != null && serial == playSerial) {
                        // isPlaying stays false from here until onPrepared sets it, so ticks and
                        // pause requests are ignored while the stream loads.
                        isPlaying = false;
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(path);
                        mMediaPlayer.prepare();
                        // A stop or newer play during prepare() returns here, leaving the player
                        // prepared but not started.
                        if (serial != playSerial) {
                            return;
                        }
                        mMediaPlayer.start();
                        handler.sendEmptyMessage(NOTIFY_STOP);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(PLAY_ERROR);
                }
            }
        });
    }

    /**
     * Reflects the player itself, unlike isPlaying, which stays true while paused.
     */
    public boolean isPlay() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * Live returns liveModel, which is null after stopPlay; on-demand returns the item only while
     * the index is inside the list; otherwise null.
     */
    public RadioModel getNowPlay() {
        return isLive ? liveModel : radioList != null && currenPlayIndex < radioList.size() ? radioList.get(currenPlayIndex) : null;
    }

    public String getPlayName() {
        RadioModel model = getNowPlay();
        return model != null ? model.Title : "";
    }

    public String getPlayImg(){
        RadioModel model = getNowPlay();
        return model != null ? model.Photo : null;
    }

    public String getPlayEpg(){
        RadioModel model = getNowPlay();
        return model != null && model.liveEpg != null ? model.liveEpg.Name : "";
    }

    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * While paused, this returns the position saved by the last tick or by movePlay.
     */
    public int getCurrent() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying() ? mMediaPlayer.getCurrentPosition() : currentTime;
    }

    public int getCurrenPlayIndex() {
        return currenPlayIndex;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isPlayLiveBack() {
        return playLiveBack;
    }

    /**
     * Seeking is allowed only for on-demand items and past programmes; live air ignores it. The
     * value is in ms, as seekTo expects.
     */
    public void movePlay(int progress) {
        if (mMediaPlayer != null && (!isLive || playLiveBack)) {
            mMediaPlayer.seekTo(progress);
            currentTime = progress;
        }
    }

    /**
     * On live air, each tick moves liveEpg forward once the current programme has ended and the
     * next one has started. For example, with the current programme ending at 11:00 and the next
     * starting then, the tick at 11:00:01 switches the shown programme while the stream keeps
     * playing.
     */
    private void refreshRadioInfo(){
        if (isLive && !playLiveBack && liveModel != null && liveModel.epgList != null && liveModel.liveEpg != null) {
            RadioLiveEpg epg = liveModel.liveEpg;
            long nowTime = System.currentTimeMillis();
            long end_time = Utils.changeDate2Stamp(epg.EndTime, "yyyy-MM-dd HH:mm:ss");
            boolean isOverTime = end_time < nowTime;
            if (isOverTime) {
                List<String> epgIds = liveModel.epgIds;
                int index = epgIds.indexOf(liveModel.liveEpg.ID);
                int temp = index + 1;
                if (temp >= 0 && temp < epgIds.size()) {
                    RadioLiveEpg newEpg = liveModel.epgList.get(temp);
                    long start_time = Utils.changeDate2Stamp(newEpg.StartTime, "yyyy-MM-dd HH:mm:ss");
                    if(start_time <= nowTime){
                        liveModel.liveEpg = newEpg;
                    }
                }
            }
        }
    }

    /**
     * Removing before sending keeps a single tick chain alive; the first tick comes after 500 ms.
     */
    private void refreshProgress() {
        handler.removeMessages(REFRESH_PROGRESS);
        handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 500);
    }

    public List<RadioModel> getRadioList() {
        return radioList;
    }

    public void setRadioList(List<RadioModel> radioList) {
        this.radioList = radioList;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setRefreshDelay(int refreshDelay) {
        this.refreshDelay = refreshDelay;
        refreshProgress();
    }

    /**
     * The serial bump and the nulled player make any worker task still queued skip its stream.
     */
    @Override
    public void onDestroy() {
        isPlaying = false;
        cancelNotification();
        stopForeground(true);
        playSerial++;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (audiomanager != null) {
            audiomanager.abandonAudioFocus(audioFocusChangeListener);
        }
        super.onDestroy();
    }

    /**
     * Clearing isPlaying ends the tick chain and removes the notification, but the player is
     * neither paused nor released here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        isPlaying = false;
        cancelNotification();
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Marks the stream as running, broadcasts ONPLAY with "ischange" and starts the tick chain.
     */
    public void onPrepared(MediaPlayer mp) {
        isPlaying = true;
        handler.sendEmptyMessage(CHANGE_PLAY);
        refreshProgress();
    }

    /**
     * Advances only when NetTools reports a non-zero network state; on live air this moves to the
     * next programme that has started.
     */
    public void onCompletion(MediaPlayer mp) {
        handler.removeMessages(REFRESH_PROGRESS);
        if (NetTools.getInstance().getNetworkState(getApplicationContext()) != 0) {
            nextMusic();
        }
    }

    /**
     * Returning true tells MediaPlayer the error is handled, so onCompletion is not called;
     * isPlayError limits the broadcast to one per playMusic call, which clears the flag.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!isPlayError) {
            isPlayError = true;
            sendBroadcast(new Intent(ON_BUFFERING).putExtra(BUFFERING_STATUS, BUFFERING_ERROR));
        }
        return true;
    }

    /**
     * The first call after a cancel builds the notification and puts the service in the
     * foreground; later calls only redraw it.
     */
    private void createNotification() {
        if (updateNotificationMgr == null) {
            initNotification();
            startForeground(notificationId, updateNotification);
        }
        resetNotificationImageView(R.drawable.n_play_stop_btn);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initNotification() {
        // Cancelling first removes any notification left under the same id.
        updateNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateNotificationMgr.cancel(notificationId);
        updateNotification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.audioplaynormal)
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        // 常驻通知，不可清除
        updateNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        Intent updateIntent = new Intent(getApplicationContext(), RadioPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        updateNotification.contentIntent = updatePendingIntent;//点击跳转
        //自定义布局
        updateNotification.bigContentView = new RemoteViews(getPackageName(), R.layout.notification_playview);//自定义
        updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_normal_playview);//自定义
        // Request code 1 with FLAG_UPDATE_CURRENT keeps the START_OR_PAUSE_PLAY extra current;
        // tapping the button reaches onStartCommand, which toggles play.
        startOrPauseIntent = PendingIntent.getService(getApplicationContext(), 1, new Intent(getApplicationContext(), RadioPlayService.class).putExtra(FLAG_ACTION, START_OR_PAUSE_PLAY), PendingIntent.FLAG_UPDATE_CURRENT);//自定义
        updateNotification.bigContentView.setOnClickPendingIntent(R.id.play_button, startOrPauseIntent);
        updateNotification.contentView.setOnClickPendingIntent(R.id.play_button, startOrPauseIntent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void resetNotificationImageView(int id) {
        // The views are built again for each change, so the actions set on them don't pile up.
        updateNotification.bigContentView = new RemoteViews(getPackageName(), R.layout.notification_playview);
        updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_normal_playview);
        updateNotification.bigContentView.setOnClickPendingIntent(R.id.play_button, startOrPauseIntent);
        updateNotification.contentView.setOnClickPendingIntent(R.id.play_button, startOrPauseIntent);
        updateNotification.bigContentView.setImageViewResource(R.id.play_button, id);
        updateNotification.contentView.setImageViewResource(R.id.play_button, id);
        // Name and programme text come from getNowPlay, so both are empty when nothing is set.
        updateNotification.bigContentView.setTextViewText(R.id.notification_playname_textview, getPlayName());
        updateNotification.bigContentView.setTextViewText(R.id.notification_channelname_textview, getPlayEpg());
        updateNotification.contentView.setTextViewText(R.id.notification_playname_textview, getPlayName());
        ImageLoader.getInstance().loadImage(getPlayImg(), MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                updateNotification.bigContentView.setImageViewBitmap(R.id.playimageview, bitmap);
                updateNotification.contentView.setImageViewBitmap(R.id.playimageview, bitmap);
            }
        });
        notificationMgr();
    }

    private void notificationMgr() {
        updateNotificationMgr.notify(notificationId, updateNotification);
    }

    /**
     * Also makes NOTIFY_STOP skip its redraw and createNotification rebuild the notification.
     */
    private void cancelNotification() {
        if (updateNotificationMgr != null) {
            updateNotificationMgr.cancel(notificationId);
            updateNotificationMgr = null;
        }
    }

    /**
     * The result is ignored; the same listener object is passed later to abandonAudioFocus, so
     * that call matches this request.
     */
    private void requestAudioFocus() {
        //使用通用焦点获得所有权
        audiomanager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
