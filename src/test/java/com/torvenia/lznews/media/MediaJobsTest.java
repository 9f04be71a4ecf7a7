/*
 * Robolectric tests for video detail, radio live and replay, radio columns, the play service's
 * stop and notification handling, live-room chat and danmaku, and reading an article aloud, all
 * against the local test server. setUp records every data source ShadowMediaPlayer is given into
 * played, so heard(url) can show that a stream was requested. It also builds a RadioPlayService by
 * hand and stores it in MyApplication.mService. signOut clears the sign-in state kept in
 * MyApplication's statics after each test. waitFor runs the main looper and sleeps in 20 ms steps
 * until its condition holds or ten seconds pass.
 */
package com.torvenia.lznews.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.biz.NimObtainUtils;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.VideoDetailActivity;
import com.torvenia.lznews.activity.me.model.UserInfoBean;
import com.torvenia.lznews.activity.news.ListenNewsActivity;
import com.torvenia.lznews.activity.news.NewsDetailActivity;
import com.torvenia.lznews.activity.radio.RadioPlayerActivity;
import com.torvenia.lznews.activity.radio.RadioSubjectActivity;
import com.torvenia.lznews.activity.radio.model.RadioLiveEpg;
import com.torvenia.lznews.activity.videolive.LiveVideoActivity;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.service.RadioPlayService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Media;
import server.StandInServer;

/** The video, radio, live-room and listening jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * The media info provider appends to this list and heard() reads it, each while synchronized
     * on the list itself.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * This service is built in setUp, and tests call it directly to play, stop and skip.
     */
    private RadioPlayService radio;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // the player hears of every source it is given; the stand-in streams last ten minutes
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            synchronized (played) {
                played.add(ds);
            }
            // The second MediaInfo argument is the preparation delay, and 0 lets preparation
            // finish at once.
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        // the host binds the radio service when the app starts; Robolectric does not connect it
        radio = Robolectric.buildService(RadioPlayService.class).create().get();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.mService = radio;
        radio.setContext(app);
    }

    @After
    public void signOut() {
        // These fields are static and outlive a test, so clearing them keeps one test's chat login
        // from carrying into the next.
        MyApplication.userInfoBean = null;
        MyApplication.isLoginChat = false;
    }

    @Test
    public void videoPlaysWithItsRelatedVideos() {
        // The id reaches the screen as the extra "id", copied onto an explicit intent by launch.
        VideoDetailActivity a = launch(VideoDetailActivity.class, new Intent().putExtra("id", "7001"));
        TextView title = a.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("江边夜景延时摄影", title.getText().toString());
        // relatedList is read straight from the activity, and its first entry's GlobalID must be
        // 7002.
        assertEquals(2, a.relatedList.size());
        assertEquals("7002", a.relatedList.get(0).Data.GlobalID);
        TextView likes = a.findViewById(R.id.tv_prise);
        // The like count starts with 12 in its text, and after the tap the test waits for 13.
        assertTrue(likes.getText().toString().contains("12"));
        a.findViewById(R.id.image_prise).performClick();
        waitFor(() -> likes.getText().toString().contains("13"));
    }

    @Test
    public void channelPlaysLiveThenReplaysAProgramme() throws Exception {
        launch(RadioPlayerActivity.class, new Intent().putExtra("id", "801").putExtra(RadioPlayerActivity.RADIO_TYPE, 0));
        // The test waits both for a current programme and for a request of the channel's live m3u8
        // before checking the live state.
        waitFor(() -> radio.getNowPlay() != null && heard("http://live.newsapp.example/audio/801/live.m3u8"));
        assertTrue(radio.isLive());
        assertEquals("城市之声", radio.getPlayName());
        // a call coming in pauses the radio
        waitFor(() -> radio.isPlay());
        Context app = RuntimeEnvironment.getApplication();
        // The shadow TelephonyManager reports a ringing call, the phone-state broadcast reaches
        // registered receivers, and idle() delivers it before the check.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(radio.isPlay());
        // the first programme of the day, replayed from the timeshift address of its hours
        RadioLiveEpg first = radio.getNowPlay().epgList.get(0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The replay address joins the programme's start and end, parsed in the local zone, as
        // epoch milliseconds; a 00:00 to 01:00 programme gives two numbers 3600000 apart,
        // separated by a comma.
        String url = "http://live.newsapp.example/audio/801/" + f.parse(first.StartTime).getTime() + "," + f.parse(first.EndTime).getTime() + ".m3u8";
        radio.playLive(first, true);
        waitFor(() -> heard(url));
        assertTrue(radio.isPlayLiveBack());
    }

    @Test
    public void columnPlaysItsListFromAPositionAndSkips() {
        RadioSubjectActivity a = launch(RadioSubjectActivity.class, new Intent().putExtra("id", "901"));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.radio_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        // after the list's headers (the pull header, the column's header), the second row is the second programme
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        waitFor(() -> heard("http://vod.media.example/audio/9012.mp3"));
        // The index counts from zero, so 1 is the second programme.
        assertEquals(1, radio.getCurrenPlayIndex());
        // Skipping moves to the next programme, whose audio file is 9013.
        radio.nextMusic();
        waitFor(() -> heard("http://vod.media.example/audio/9013.mp3"));
        assertEquals("第三回 归航", radio.getNowPlay().Title);
        assertEquals("故事会", radio.getNowPlay().subjectTitle);
    }

    @Test
    public void aStopWhileTheStreamPreparesOrTheServiceEndingLeavesNothingPlaying() throws Exception {
        radio.playMusic("http://vod.media.example/audio/9012.mp3");
        // stopPlay runs straight after playMusic, while the stream may still be preparing, so
        // after half a second and an idle nothing may be playing.
        radio.stopPlay();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(radio.isPlay());
        radio.playMusic("http://vod.media.example/audio/9013.mp3");
        waitFor(() -> radio.isPlay());
        // Destroying the service while it plays must stop playback as well.
        radio.onDestroy();
        assertFalse(radio.isPlay());
    }

    @Test
    public void playAndPauseTapsKeepTheNotificationsSize() {
        radio.playMusic("http://vod.media.example/audio/9012.mp3");
        waitFor(() -> radio.isPlay());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // size() turns the notification into a byte count that can be compared after the taps.
        int first = size(shadowOf(nm).getAllNotifications().get(0));
        // Twenty toggles is an even number, so playback ends as it started, and the size must
        // match the first, so repeated taps must not make the views grow.
        for (int i = 0; i < 20; i++) radio.setStartOrPausePlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.isPlay());
        assertEquals(first, size(shadowOf(nm).getAllNotifications().get(0)));
    }

    private static int size(Notification n) {
        Parcel p = Parcel.obtain();
        // Both remote views go into one parcel, so dataSize is their combined length; the parcel
        // goes back to the pool after it is read.
        n.contentView.writeToParcel(p, 0);
        n.bigContentView.writeToParcel(p, 0);
        int size = p.dataSize();
        p.recycle();
        return size;
    }

    @Test
    public void liveRoomChatMessageShowsInTheListAndAsDanmaku() throws Exception {
        MyApplication.userInfoBean = new UserInfoBean();
        MyApplication.userInfoBean.uid = "u9";
        // The chat login uses uid "u9", the same uid set on userInfoBean above, and the test waits
        // until MyApplication marks the chat as signed in.
        NimObtainUtils.getInstance().doLogin(RuntimeEnvironment.getApplication(), false, "u9", "token", null);
        waitFor(() -> MyApplication.isLoginChat);
        LiveVideoActivity a = launch(LiveVideoActivity.class, new Intent().putExtra("id", "6001").putExtra("type", -1));
        TextView title = a.findViewById(R.id.videolive_title_tv);
        waitFor(() -> title != null && title.getText().length() > 0);
        // the room came without a chat room: it is renewed and entered
        waitFor(() -> "room-6001-1".equals(Media.chatRoom("6001")));
        a.findViewById(R.id.interact_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.reply_edittext)).setText("加油！");
        // The send handler is called directly with a null view instead of through a click.
        a.onSendLiveMsg(null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView chat = ((PullToRefreshListView) a.findViewById(R.id.livemsg_listview)).getRefreshableView();
        assertTrue(chat.getAdapter().getCount() >= 1);
        // danmaku() reads the view's own list, so the message must be in the list view and among
        // the danmaku.
        assertTrue(danmaku(a).contains("加油！"));
    }

    @Test
    public void aLiveRoomsChatWithNoHistoryYetLoadsItOnALaterPull() throws Exception {
        LiveVideoActivity a = launch(LiveVideoActivity.class, new Intent().putExtra("id", "6001").putExtra("type", -1));
        TextView title = a.findViewById(R.id.videolive_title_tv);
        waitFor(() -> title != null && title.getText().length() > 0);
        a.findViewById(R.id.interact_tv).performClick();
        // the room's history is asked for and comes back empty
        long asked = System.currentTimeMillis() + 2000;
        // Two seconds of real time pass, so the history request has come back empty before any
        // comment exists.
        waitFor(() -> System.currentTimeMillis() > asked);
        // then someone comments, and the chat is pulled
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://api.news.example/Comment/Submit").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"UID\":\"1003\",\"GlobalID\":\"6001\",\"CommentContent\":\"起点人好多\",\"Pid\":\"0\"}".getBytes("UTF-8"));
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("评论成功"));
        PullToRefreshListView pull = a.findViewById(R.id.livemsg_listview);
        // setRefreshing(true) starts a pull on the chat list, which must then show a row past its
        // headers.
        pull.setRefreshing(true);
        waitFor(() -> pull.getRefreshableView().getAdapter().getCount() > pull.getRefreshableView().getHeaderViewsCount());
    }

    @Test
    public void replayRoomShowsItsDanmaku() throws Exception {
        LiveVideoActivity a = launch(LiveVideoActivity.class, new Intent().putExtra("id", "6002").putExtra("type", -1));
        // The findViewById result is checked for null first, because the button may not exist
        // until the room has loaded.
        waitFor(() -> a.findViewById(R.id.video_play_btn) != null && a.findViewById(R.id.video_play_btn).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.video_play_btn).performClick();
        waitFor(() -> heard("http://vod.media.example/tv/s6002a.mp4"));
        // the stream's danmaku come up as playback passes their times
        waitFor(() -> {
            // Each round moves the looper's clock 500 ms, so danmaku due at later playback times
            // come up; the reflection error becomes an AssertionError because BooleanSupplier
            // cannot throw checked exceptions.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                return danmaku(a).contains("剪得真细");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void bookedRoomShowsItsStartTime() {
        // the list opens a booked room with type 0 (BannerRedirectUtil)
        LiveVideoActivity a = launch(LiveVideoActivity.class, new Intent().putExtra("id", "6003").putExtra("type", 0));
        TextView time = a.findViewById(R.id.time_tv);
        waitFor(() -> time.getVisibility() == View.VISIBLE);
        // The start time shows as a date and minutes after the "开始时间：" prefix.
        assertEquals("开始时间：2026-12-31 20:00", time.getText().toString());
    }

    @Test
    public void articleIsReadLineByLine() {
        // The article text is set in a static before launch, with its two lines separated by \n.
        NewsDetailActivity.webcontent = "第一行\n第二行";
        ListenNewsActivity a = launch(ListenNewsActivity.class, new Intent().putExtra("article_title", "标题"));
        a.findViewById(R.id.btn_play).performClick();
        // the speech stand-in speaks on the main looper's clock
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "正在播放".equals(((TextView) a.findViewById(R.id.status_tv)).getText().toString());
        });
        waitFor(() -> "正在播放".equals(((TextView) a.findViewById(R.id.status_tv)).getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_pause).getVisibility());
        a.findViewById(R.id.btn_pause).performClick();
        // Pausing updates the status text at once, so it is checked without waiting.
        assertEquals("暂停播放", ((TextView) a.findViewById(R.id.status_tv)).getText().toString());
    }

    private boolean heard(String url) {
        synchronized (played) {
            // toDataSource builds the same kind of DataSource the provider recorded, so contains()
            // compares the URLs by equality.
            return played.contains(DataSource.toDataSource(url));
        }
    }

    private static List<String> danmaku(LiveVideoActivity a) throws Exception {
        // danmakus is a private field of DanmakuView, read through reflection, and String.valueOf
        // turns a null text into "null".
        Field f = DanmakuView.class.getDeclaredField("danmakus");
        f.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (BaseDanmaku d : ((Danmakus) f.get(a.findViewById(R.id.sv_danmaku))).items()) {
            texts.add(String.valueOf(d.text));
        }
        return texts;
    }

    private static <T extends Activity> T launch(Class<T> c, Intent extras) {
        // The extras are copied onto an explicit intent for the class, so callers can pass a bare
        // new Intent().
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras);
        return Robolectric.buildActivity(c, it).setup().get();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The ten-second deadline is checked before every round, and running past it fails
            // with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs the main looper's queued tasks, and the 20 ms sleep gives other threads
            // time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
