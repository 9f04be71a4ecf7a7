/*
 * Runs a live or replay video room. onCreate pauses the app's radio service and requests the room
 * detail. Only when that request succeeds does it set up views (initViews), listeners
 * (initListener) and tabs plus chat (initDatas), in that order. Playback goes through a
 * VideoViewController wrapping an IjkVideoView. For commentable replays, danmaku are fetched in
 * time windows into streamDanmuMap and shown as playback crosses each second. Commentable rooms
 * exchange comments, likes and flowers through a chat room observed via NIMClient. A Handler ends
 * the like and flower animations, schedules the next danmaku fetch and posts delayed danmaku text,
 * while oldID and oldUrl name the stream now playing for playback, fetching and messaging alike.
 */
package com.torvenia.lznews.activity.videolive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.view.VideoViewController;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.activity.videolive.fragment.LiveChatFragment;
import com.torvenia.lznews.activity.videolive.fragment.LiveDescFragment;
import com.torvenia.lznews.activity.videolive.fragment.TextLiveFragment;
import com.torvenia.lznews.activity.videolive.model.DanmuReplyBean;
import com.torvenia.lznews.activity.videolive.model.VideoLiveBean;
import com.torvenia.lznews.activity.videolive.utils.AvodUtils;
import com.torvenia.lznews.activity.videolive.utils.DanmuUtils;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.netease.nim.biz.NimMsgUtils;
import com.netease.nim.biz.NimObserverUtils;
import com.netease.nim.biz.NimObtainUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**
 * 视频直播间页面
 */
@Instrumented
public class LiveVideoActivity extends BaseLiveActivity {

    private IjkVideoView live_videoview;//surface
    private TextView loading_tv;
    private View nonet_tv;
    private VideoViewController controller;
    private ImageView book_imageview;
    private TextView time_tv;//时间显示
    private View top;
    private View progressbar;
    private String TextliveUrl;//图文直播地址
    private String Summary;
    /**
     * Non-zero enables the reply box, danmu switch, like and flower buttons, chat room entry and
     * replay danmaku fetching; zero leaves only text-live or description content and treats the
     * room as a replay in initDatas.
     */
    private int Commentable;
    private String title;
    private String Href;
    private String Photo;//图片地址
    private String SourceID;//直播间id
    /**
     * Read from the intent in initViews with a default of -1, so a missing extra takes the
     * non-booking branch.
     */
    private int Type;//直播间类型  0:预定直播 其他:直播
    private String LiveStartTime;//开始推流时间
    /**
     * Flipped on each onDanmuSwitch call; true means the danmaku layer was cleared and paused and
     * the switch shows the closed icon.
     */
    private boolean isClose=false;
    private ImageButton danmu_btn;//弹幕开关
    private View livetitle_layout;
    private View tablayout;//标签  图文直播  现场互动 图文简介
    /**
     * Saved in onPause only when not live, and passed to controller.restart in onResume only on
     * the replay branch.
     */
    private int currentPlayDuation;//当前播放的时间  ,适用于视频播放，如果是预定直播，不用管这个属性
    /**
     * Set by the first onPlay callback; until then onResume neither starts nor restarts the
     * player.
     */
    private boolean isViewPrepared;

    /**
     * Assigned before the success check in loadDetail, so it can hold a failed or null result;
     * initDatas reads it only on the success path.
     */
    private VideoLiveBean liveDetail;

    /**
     * True when RoomStatus equals either the live_ing or live_book string. It picks the preferred
     * URL in getPlayUrl and the timestamp rule in sendMsgByType, and it turns off replay danmaku
     * fetching.
     */
    private boolean isLive;
    private ShapeTextview livetype_tv;


    private TextView videolive_title_tv;
    private TextView interact_tv;
    private TextLiveFragment textFragment;
    private LiveChatFragment interactFragment;
    private LiveDescFragment descFragment;
    /**
     * Chat room id taken from NetEaseRoomID and replaced by renewLiveChat when entry fails;
     * incoming messages and status events for any other room id are ignored.
     */
    private String roomId;

    private View bottom_layout;
    private TextView livepeople_tv;
    private View prised_btn;
    private View flower_btn;
    private View video_play_btn;//播放按钮
    private ImageView prised_view;
    private ImageView flower_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livevideo_room_layout);
        loading_tv = (TextView) findViewById(R.id.loading_tv);
        nonet_tv = findViewById(R.id.nonet_tv);

        // Room id from the launching intent; it keys the detail request, the chat fragment, room
        // renewal and every sent message.
        SourceID=getIntent().getStringExtra("id");
        /**
         * 进入播放关闭音乐播放
         */
        RadioPlayService mRadioPlayer=((MyApplication)getApplication()).mService;
        // Stops app audio so it does not play over the video; skipped when the application holds
        // no service.
        if(mRadioPlayer != null)
            mRadioPlayer.pausePlay();
        // Everything else depends on the detail response, so views and listeners are created only
        // inside its callback.
        loadDetail();
        ActivityInfo.endTraceActivity(getClass().getName());
    }


    private void loadDetail(){
        AvodUtils.getInstance().obtainVideoLiveDetail(this,SourceID, new AsyncHttpClientUtil.OnHttpRequestListener<VideoLiveBean>() {
            @Override
            public void onHttpRequest(int code, String msg, VideoLiveBean t) {
                liveDetail=t;
                // On failure or a null body only nonet_tv is shown and every view field stays
                // null, which is why onPause and onResume check live_videoview first.
                if(code == 0 && t!=null){
                    VideoLiveBean data=null;
                    roomId=t.NetEaseRoomID;
                    Summary=t.Summary;
                    ArticleContent=t.ArticleContent;
                    title=t.Title;
                    Photo=t.ThumbUrl;
                    TextliveUrl=t.TextliveUrl;
                    Href=t.Href;
                    Commentable=t.Commentable;
                    //检查是否有流地址
                    if(t.HDLives!=null && !t.HDLives.isEmpty()){
                        data=t.HDLives.get(0);
                        oldID=data.ID;
                        nowVideoStartTime=data.StartTime;
                        LiveStartTime=t.LiveStartTime;
                    }else{
                        // Without streams the detail itself supplies LiveUrl and VodUrl to
                        // getPlayUrl, and oldID stays null.
                        data=t;
                        TextliveUrl = data.TextliveUrl;
                    }
                    String RoomStatus = t.RoomStatus;
                    // Must be set before getPlayUrl and initViews, both of which read isLive.
                    isLive =getString(R.string.live_ing).equals(RoomStatus)||getString(R.string.live_book).equals(RoomStatus);
                    Href4live =getPlayUrl(data);
                    initViews(data);
                    initListener();
                    initDatas();
                    videolive_title_tv.setText(title);
                    livetype_tv.setText(t.Footer);
                    try {
                        // FooterColor is prefixed with '#' before Color.parseColor. Under the grey
                        // filter the greytext colour is used instead. The corner radius is 4dp
                        // converted to pixels.
                        livetype_tv.setBgStyle(ColorFilterImageView.isFilter?getResources().getColor(R.color.greytext):Color.parseColor("#"+t.FooterColor),Utils.dip2px(getApplicationContext(),4f),0,0);
                    } catch (IllegalArgumentException e) {
                        // Leave the default background when the colour cannot be parsed.
                    }
                    livetype_tv.setTextColor(Color.WHITE);
                    // Builds the more-live list from the HD streams; a chat update later calls the
                    // same method with true and a fresh list.
                    initMoreLive(morelive_content,t.HDLives,false);
                }else{
                    loading_tv.setText(null);
                    nonet_tv.setVisibility(View.VISIBLE);
                }

            }
        });
    }
    /**
     * Binds every view and sizes the player for half screen before anything plays.
     */
    public void initViews(VideoLiveBean data){
        Utils.getSDKVersion(this);
        Type=getIntent().getIntExtra("type",-1);
        progressbar=findViewById(R.id.progressbar);
        top=findViewById(R.id.top);
        live_videoview = (IjkVideoView)findViewById(R.id.live_videoview);
        controller= (VideoViewController) findViewById(R.id.controller);
        controller.setSurface_view(top,live_videoview);
        controller.isLivePlay(isLive);
        /**
         * 弹幕DanmakuView
         */
        sv_danmaku= (DanmakuView) findViewById(R.id.sv_danmaku);
        book_imageview= (ImageView) findViewById(R.id.book_imageview);
        livepeople_tv= (TextView) findViewById(R.id.livepeople_tv);
        //赞
        prised_btn=findViewById(R.id.prised_btn);
        //送花
        flower_btn=findViewById(R.id.flower_btn);
        //播放按钮
        video_play_btn=findViewById(R.id.video_play_btn);
        prised_view= (ImageView) findViewById(R.id.prised_view);
        flower_view= (ImageView) findViewById(R.id.flower_view);

        time_tv= (TextView) findViewById(R.id.time_tv);
        livetitle_layout=findViewById(R.id.livetitle_layout);
        danmu_btn = (ImageButton) findViewById(R.id.danmu_btn);
        textlive_tv = (TextView) findViewById(R.id.textlive_tv);
        videolive_title_tv = (TextView) findViewById(R.id.videolive_title_tv);
        livetype_tv=(ShapeTextview) findViewById(R.id.livetype_tv);
        interact_tv = (TextView) findViewById(R.id.interact_tv);
        livedesc_tv = (TextView) findViewById(R.id.livedesc_tv);
        morelive_content= (LinearLayout) findViewById(R.id.morelive_content);
        tablayout = findViewById(R.id.tablayout);
        bottom_layout = findViewById(R.id.bottom_layout);
        reply_edittext = (EditText) findViewById(R.id.reply_edittext);
        // Pressing Done on the soft keyboard sends the comment as the send button does; other
        // actions return false so the keyboard handles them.
        reply_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean flag=false;
                if(i==EditorInfo.IME_ACTION_DONE) {
                    onSendLiveMsg(null);
                    flag= true;
                }

                return flag;
            }
        });


        // Half-screen sizing is applied before the cover image shows, so the image, the player and
        // the danmaku layer share the same frame.
        loading_tv.setVisibility(View.GONE);
        changeSize(false);
        if(JsonUtils.checkStringIsNull(Photo)){
            book_imageview.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(Photo,book_imageview);
        }
        // The play button appears only when a play URL exists; its id is handled in onClick, which
        // calls playVideo.
        video_play_btn.setVisibility(JsonUtils.checkStringIsNull(Href4live)?View.VISIBLE:View.GONE);
        if(Type==0){//预定直播
            if(JsonUtils.checkStringIsNull(LiveStartTime)){
                time_tv.setVisibility(View.VISIBLE);
                time_tv.setText(String.format(getString(R.string.live_time),LiveStartTime));
            }
        }else{
            // danmuUtils is created only for non-booking rooms with a play URL, and it is paused
            // at once. While it is null, showDanmu and onDanmuSwitch do nothing.
            if(JsonUtils.checkStringIsNull(Href4live)){
                danmuUtils=new DanmuUtils();
                danmuUtils.initDanmu(this,sv_danmaku);
                danmuUtils.onPause();
            }
        }
    }


    public void initListener(){
        // Half the phone width, used as the square size of the like and flower GIF in
        // showPrisedOrFlower.
        showwidth= (int) (ConstData.phonewidth*0.5);
        textlive_tv.setOnClickListener(this);
        interact_tv.setOnClickListener(this);
        livedesc_tv.setOnClickListener(this);
        flower_btn.setOnClickListener(this);
        /**
         * 播放监听
         */
        controller.playListener=new VideoViewController.OnPlayListener() {
            @Override
            public void onPlay(View v, int msg, String url, boolean isLoop) {
                videoPlayStartStamp = System.currentTimeMillis();
                isViewPrepared=true;
                progressbar.setVisibility(View.GONE);
            }
        };
        // At completion the pending danmaku fetch is cancelled, which ends the refresh chain.
        controller.completeListener=new VideoViewController.OnCompleteListener() {
            @Override
            public void onCompletion() {
                handler.removeMessages(REFRESH_DANMU);
            }
        };
        /**
         * 视频点击监听
         */
        controller.onVideoClickListener=new VideoViewController.OnVideoClickListener() {
            @Override
            public void onVideClick(boolean isFull, boolean isOut) {
                if(isLive){
                    if(controller.isFullScreen && controller.isFullScreen){
                        if(!isOut){
                            livetitle_layout.setVisibility(isFull?View.VISIBLE:View.GONE);
                            if(Commentable!=0){
                                bottom_layout.setVisibility(isFull?View.VISIBLE:View.GONE);
                            }
                        }
                    }else{
                        livetitle_layout.setVisibility(isFull?View.VISIBLE:View.GONE);
                    }
                }else{
                    livetitle_layout.setVisibility(isFull?View.VISIBLE:View.GONE);
                }
            }
        };
        /**
         * 错误监听
         */
        live_videoview.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                if(!isFinishing()) {
                    new AlertDialog.Builder(LiveVideoActivity.this).setTitle(R.string.prompt).setMessage(R.string.play_error).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.ok, null).show();
                }
                return true;
            }
        });
        /**
         * 全屏半屏切换
         */
        controller.screenChangeListener=new VideoViewController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean isFull) {
                controller.showDanmuBtn(!isLive&&isFull);
                if(isFull){
                    bottom_layout.setVisibility(isLive&&Commentable!=0?View.VISIBLE:View.GONE);
                }else {
                    bottom_layout.setVisibility(View.VISIBLE);
                }
                changeSize(isFull);
            }
        };

        // Fires danmaku once per whole second of position. time starts at -1, so the first
        // callback always runs. Positions 12000 and 12900 both map to key "12", and only the first
        // of them posts anything. Each entry for that second in the current stream's cache is
        // posted as SHOW_DANMU after 200 ms.
        controller.progressListener=new VideoViewController.OnPlayProgressListener() {
            long time=-1;
            @Override
            public void onPlayProgress(long position) {
                System.out.println("onPlayProgress:**time:"+time+" position:"+position/1000);
                long nowTime=position/1000;
                if(time != nowTime){
                    time=nowTime;
                    Map<String, List<DanmuReplyBean>> map = streamDanmuMap.get(oldID);
                    if(map!=null){
                        String key=String.valueOf(nowTime);
                        List<DanmuReplyBean> list = map.get(key);
                        if(list!=null && !list.isEmpty()){
                            int size=list.size();
                            for(int i=0;i<size;i++){
                                DanmuReplyBean bean=list.get(i);
                                System.out.println("onPlayProgress-showDanmu:**time:"+key+" position:"+position/1000+"----"+bean.Text);
                                Message message=handler.obtainMessage();
                                message.what=SHOW_DANMU;
                                message.getData().putString("text",bean.Text);
                                handler.sendMessageDelayed(message,200);
                            }
                        }

                    }
                }

            }
        };
        // After a seek, fetching restarts two seconds before the target, clamped at zero. For
        // example, 1500 ms gives -500 and then 0, while 65000 ms gives 63000 and then second 63.
        controller.onSeekChangeListener=new VideoViewController.OnSeekChangeListener() {
            @Override
            public void onSeekChange(int time) {
                int danmuTime=time-2000;
                danmuTime=danmuTime<0?0:danmuTime;
                refreshDanmu(danmuTime/1000);
            }
        };

        // The controller's danmu button reuses onDanmuSwitch, which toggles isClose on each call.
        controller.onDanmuOpenListener=new VideoViewController.OnDanmuOpenListener() {
            @Override
            public void onDanmuOpen(boolean isOpen) {
                onDanmuSwitch(null);
            }
        };
    }

    /**
     * Picks the first tab. Text live wins when TextliveUrl passes the check, then chat when
     * commenting is on, and otherwise the description. It then enters the chat room and shows the
     * chosen fragment.
     */
    public void initDatas(){
        if(Commentable!=0){
            reply_edittext.setVisibility(View.VISIBLE);
            danmu_btn.setVisibility(View.VISIBLE);
            prised_btn.setVisibility(View.VISIBLE);
            flower_btn.setVisibility(View.VISIBLE);
            livepeople_tv.setVisibility(View.VISIBLE);
        }else{//回放
            // With commenting off, the input and danmu switch keep their space (INVISIBLE), while
            // the like and flower buttons collapse.
            reply_edittext.setVisibility(View.INVISIBLE);
            danmu_btn.setVisibility(View.INVISIBLE);
            prised_btn.setVisibility(View.GONE);
            flower_btn.setVisibility(View.GONE);
            livepeople_tv.setVisibility(View.VISIBLE);
        }
        if(JsonUtils.checkStringIsNull(TextliveUrl) && Commentable!=0){
            changeTitle(R.id.textlive_tv);
            textFragment=new TextLiveFragment();
            textFragment.url=TextliveUrl;
            fragment=textFragment;
            tablayout.setVisibility(View.VISIBLE);
        }else if(JsonUtils.checkStringIsNull(TextliveUrl)){//传了图文直播的地址
            changeTitle(R.id.textlive_tv);
            tablayout.setVisibility(View.VISIBLE);
            textlive_tv.setVisibility(View.VISIBLE);
            interact_tv.setVisibility(Commentable!=0?View.VISIBLE:View.GONE);
            textFragment=new TextLiveFragment();
            textFragment.url=TextliveUrl;
            fragment=textFragment;
        }else if(Commentable!=0) {
            changeTitle(R.id.interact_tv);
            textlive_tv.setVisibility(View.GONE);
            interact_tv.setVisibility(View.VISIBLE);
            tablayout.setVisibility(View.VISIBLE);
            interactFragment = new LiveChatFragment();
            interactFragment.id=SourceID;
            fragment=interactFragment;
        }else{
            tablayout.setVisibility(View.VISIBLE);
            textlive_tv.setVisibility(View.GONE);
            interact_tv.setVisibility(View.GONE);
            livedesc_tv.setGravity(Gravity.LEFT);
            changeTitle(R.id.livedesc_tv);
            descFragment=new LiveDescFragment();
            // ArticleContent is preferred over Summary, and isWebDesc records which of the two was
            // chosen.
            descFragment.Summary=JsonUtils.checkStringIsNull(ArticleContent)?ArticleContent:Summary;
            descFragment.isWebDesc=JsonUtils.checkStringIsNull(ArticleContent);
            fragment=descFragment;
        }
        // liveDetail is non-null here because initDatas runs only from the success path of
        // loadDetail.
        livepeople_tv.setText(String.valueOf(liveDetail.VisitCountDisplay));
        // false allows one room renewal if this first entry fails.
        enterRoom(false);
        changeContent(fragment,R.id.content);

    }

    /**
     * Switches to a stream and resets its danmaku. URLs that fail the check are ignored. Pending
     * refreshes are cancelled, fetching restarts from 0 under the new oldID, and oldUrl is
     * recorded for checkHasSameLive and highlighting.
     */
    private void playVideo(String id,String url){
        if(JsonUtils.checkStringIsNull(url)){
            handler.removeMessages(REFRESH_DANMU);
            oldID=id;
            danmuStartTime=0;
            refreshDanmu(danmuStartTime);
            oldUrl=url;
            progressbar.setVisibility(View.VISIBLE);
            video_play_btn.setVisibility(View.GONE);
            book_imageview.setVisibility(View.GONE);
            controller.play(url);
        }
    }


    /**
     * Enters only when commenting is on and the chat login flag is set, registering observers
     * first. Success sends type 1011. On a first failure, renewLiveChat(true) fetches a new room
     * id and re-enters with isNewRoomId true, so a second failure makes no further attempt.
     */
    private void enterRoom(boolean isNewRoomId){
        if(Commentable!=0 && MyApplication.isLoginChat){
            registerObservers(true);
            final boolean enterAgain=isNewRoomId;
            NimObtainUtils.getInstance().enterChatRoom(this, roomId, new NimObtainUtils.OnEnterChatRoomListener() {
                @Override
                public void onEnterChatRoom(int code, String text) {
                    hasEnterSuccess =(code==0);
                    if(hasEnterSuccess){
                        sendMsgByType(1011,"");
                    }else if(!enterAgain){
                        renewLiveChat(true);
                    }
                }
            });
        }
    }

    /**
     * The new room id arrives in the message string; a null string leaves roomId unchanged and
     * makes no retry.
     */
    private void renewLiveChat(boolean isNewId){
        final boolean isNewRoomId = isNewId;
        CommentBiz.getInstance().renewLiveChat(this, SourceID, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int i, String s, BaseBean data) {
                if(s!=null){
                    roomId=s;
                    enterRoom(isNewRoomId);
                }
            }
        });
    }

    /**
     * Without a network connection it only shows a toast. After the login check, blank text (after
     * trim) also only shows a toast. Otherwise the text is shown locally as danmaku, sent as type
     * 1 and added to the chat tab if it exists, and the box is cleared.
     */
    public void onSendLiveMsg(View v) {
        hideSoftKeyboard(this);
        boolean isNetWork= NetTools.getInstance().getNetworkState(this)!=0;
        if(!isNetWork){
            ToastUtils.toast(this,R.string.no_net);
        }else if(MyApplication.checkIsLogin(this)){
            String content=reply_edittext.getText().toString();
            if(!"".equals(content.trim())){
                showDanmu(content);
                IMMessage msg=sendMsgByType(1,content);
                if(interactFragment!=null)
                    interactFragment.addNewMsg(msg,true);
                reply_edittext.setText(null);
            }else {
                ToastUtils.toast(this,R.string.empty_reply);
            }
        }
    }

    /**
     * Fetches danmaku for the current stream from time to time + DANMU_TIME_COUNT into per-stream
     * caches created on first use. The callback moves danmuStartTime to the window end whatever
     * the result and schedules REFRESH_DANMU after 7 s. The handler then fetches the next window,
     * for example 0, then 10000, then 20000.
     */
    private void refreshDanmu(int time){
        // Live rooms and rooms without commenting get no replay danmaku.
        if(Commentable==0||isLive){
            return;
        }
        List<String> danmuIds = danmuIdMap.get(oldID);
        if(danmuIds==null){
            danmuIds=new ArrayList<>();
            danmuIdMap.put(oldID,danmuIds);
        }
        Map<String, List<DanmuReplyBean>> map = streamDanmuMap.get(oldID);
        if(map==null){
            map=new HashMap<>();
            streamDanmuMap.put(oldID,map);
        }
        final int endTime=time+DANMU_TIME_COUNT;
        CommentBiz.getInstance().obtainDanmu(this, oldID, time, endTime, map, danmuIds, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int i, String s, BaseBean data) {

                danmuStartTime=endTime;
                handler.sendEmptyMessageDelayed(REFRESH_DANMU,7000);
            }
        });
    }

    public void showDanmu(String content){
        if(danmuUtils!=null)
            danmuUtils.addDanmaku(false,content);
    }

    /**
     * Stamps each message with a play time in seconds and the current stream id. For live play it
     * adds the stream StartTime, the server offset and the whole seconds since onPlay: start 1000,
     * offset 5 and 12500 ms elapsed give 12 + 1005 = 1017. For replay it divides the controller
     * position by 1000.
     */
    private IMMessage sendMsgByType(int type,String content){
        String nimCurrentRoom=oldID;
        int currentPlayTime;
        if(isLive){//直播时，要加  服务器端配置的延期时间
            int starttimeSeconds=nowVideoStartTime+ AsyncHttpClientUtil.timeStampExtra;
            long elapsedMillis=videoPlayStartStamp>0?System.currentTimeMillis()-videoPlayStartStamp:0;
            // Before playback starts no time has elapsed; the division happens before the cast to int.
            currentPlayTime= (int) (elapsedMillis/1000)+starttimeSeconds;
        }else{
            currentPlayTime=controller.getCurrentTime()/1000;
        }
        return NimMsgUtils.getInstance().sendMsg(roomId, SourceID, nimCurrentRoom, type, currentPlayTime, content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the base class only for RESULT_OK; any other result code stops here.
        if(resultCode == RESULT_OK)
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void onPrised(View v) {
        // A like needs the chat login flag; it is sent as type 2 and animated with handler code 0.
        if (MyApplication.isLoginChat) {
            sendMsgByType(2, "");
            showPrisedOrFlower(prised_view,R.drawable.img_live_prised,0);
        }
    }

    /**
     * Plays the GIF in a showwidth square and disables flower_btn and prised_view. Handler message
     * type (0 for like, 1 for flower) hides the view and re-enables them after 2 s. Removing the
     * pending message first makes repeated taps restart the 2 s wait.
     */
    private void showPrisedOrFlower(final ImageView imageView ,int resId, int type){
        flower_btn.setEnabled(false);
        prised_view.setEnabled(false);
        Glide.with(this).load(resId).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE) .override(showwidth,showwidth)
                .into(imageView);
        handler.removeMessages(type);
        handler.sendEmptyMessageDelayed(type,2000);
        imageView.setVisibility(View.VISIBLE);
    }

    public void onShare(View v){
        ShareDialog dialog=new ShareDialog(this);
        dialog.setShareContent(title, Summary, Photo, Href);
        dialog.sharePlatformListener=new ShareDialog.OnSelectSharePlatformListener() {
            @Override
            public void onSelectSharePlatform() {
                // If a platform is picked in full screen, the title bar is hidden and the
                // controller leaves full screen.
                if(controller!=null && controller.isFullScreen){
                    livetitle_layout.setVisibility(View.GONE);
                    controller.changeScreen();
                }
            }
        };
        dialog.show();
    }

    //全屏与半屏屏切换

    private void changeSize(boolean isFull){
        // Full screen swaps the stored dimensions (height = phonewidth, width = phoneheight) for
        // the container, player and danmaku views and hides the status bar. Half screen uses a
        // 750:470 frame: a width of 1080 gives 1080*470/750 = 676 px after integer division. The
        // cover image is resized only in half screen.
        ViewGroup.LayoutParams topLp = top.getLayoutParams();
        ViewGroup.LayoutParams avLp = live_videoview.getLayoutParams();
        ViewGroup.LayoutParams danmuLp = sv_danmaku.getLayoutParams();
        ViewGroup.LayoutParams imageLp = book_imageview.getLayoutParams();
        if(isFull){
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int heightPixels = ConstData.phonewidth;
            topLp.height=heightPixels;
            avLp.height=heightPixels;
            danmuLp.height=heightPixels;
            int widthPixels = ConstData.phoneheight;
            topLp.width=widthPixels;
            avLp.width=widthPixels;
            danmuLp.width=widthPixels;
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int heightPixels = ConstData.phonewidth*470/750;
            topLp.height=heightPixels;
            avLp.height=heightPixels;
            danmuLp.height=heightPixels;
            imageLp.height=heightPixels;
            int widthPixels = ConstData.phonewidth;
            topLp.width=widthPixels;
            avLp.width=widthPixels;
            danmuLp.width=widthPixels;
            imageLp.width=widthPixels;
        }
        book_imageview.setLayoutParams(imageLp);
        top.setLayoutParams(topLp);
        live_videoview.setLayoutParams(avLp);
        sv_danmaku.setLayoutParams(danmuLp);
    }
    //控制弹幕的开关
    public void onDanmuSwitch(View v){
        // Closing clears the queued danmaku and pauses the layer, while opening resumes it. The
        // icon and the controller's danmu state follow isClose. Nothing happens when danmuUtils
        // was never created.
        if(danmuUtils!=null) {
            isClose = !isClose;
            danmu_btn.setImageResource(isClose ? R.drawable.icon_danmu_close : R.drawable.icon_danmu_open);
            if (isClose) {
                danmuUtils.clearAllMsg();
                danmuUtils.onPause();
            } else {
                danmuUtils.onResume();
            }
            controller.openDanmu(!isClose);
        }
    }
    @Override
    public void onClick(View v) {
        // Tab clicks create their fragment on first use and switch content from the current
        // fragment; the text and interact tabs also show the bottom bar.
        switch (v.getId()){
            case R.id.video_play_btn:
                playVideo(oldID,Href4live);
                break;
            case R.id.textlive_tv:
                if(textFragment==null){
                    textFragment=new TextLiveFragment();
                }
                bottom_layout.setVisibility(View.VISIBLE);
                changeTitle(R.id.textlive_tv);
                switchContent(fragment, textFragment);
                break;
            case R.id.interact_tv:
                if(interactFragment==null){
                    interactFragment=new LiveChatFragment();
                    interactFragment.id=SourceID;
                }
                bottom_layout.setVisibility(View.VISIBLE);
                changeTitle(R.id.interact_tv);
                switchContent(fragment, interactFragment);
                break;
            case R.id.livedesc_tv:
                if(descFragment==null){
                    descFragment=new LiveDescFragment();
                    descFragment.Summary=JsonUtils.checkStringIsNull(ArticleContent)?ArticleContent:Summary;
                    descFragment.isWebDesc=JsonUtils.checkStringIsNull(ArticleContent);
                }
                changeTitle(R.id.livedesc_tv);
                switchContent(fragment,descFragment);
                break;
            case R.id.flower_btn:
                // A flower needs the chat login flag and uses handler code 1 and chat type 3.
                if(MyApplication.isLoginChat) {
                    showPrisedOrFlower(flower_view, R.drawable.img_flower, 1);
                    sendMsgByType(3, "");
                }
                break;
        }
    }
    private void changeTitle(int resId){
        // The selected tab gets selectColor unless the grey filter is on, in which case every tab
        // uses defaultColor.
        textlive_tv.setTextColor(R.id.textlive_tv==resId&&!ColorFilterImageView.isFilter?selectColor:defaultColor);
        interact_tv.setTextColor(R.id.interact_tv==resId&&!ColorFilterImageView.isFilter?selectColor:defaultColor);
        livedesc_tv.setTextColor(R.id.livedesc_tv==resId&&!ColorFilterImageView.isFilter?selectColor:defaultColor);
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only in half screen does it stop playback and close.
        if(controller!=null && controller.isFullScreen){
            controller.changeScreen();
        }else{
            quit();
        }
    }

    private void quitConfirm(){
        if(Type!=0 && JsonUtils.checkStringIsNull(Href4live)){
            AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.quitlive).setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    quit();
                }
            }).setNegativeButton(R.string.cancel,null).show();
        }else{
            quit();
        }
    }

    public void quit(){
        if(live_videoview!=null){
            // Playback is stopped before the default back handling finishes the activity.
            live_videoview.stopPlayback();
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The chat room is left only while the interact tab is shown. If the detail never
            // loaded, interact_tv is null and the catch absorbs the exception.
            if(interact_tv.isShown()){
                logoutChatRoom();
            }
            if(danmuUtils!=null)
                danmuUtils.onDestroy();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        if(live_videoview!=null){
            // Only replays save their position; live play is just paused and later resumed with
            // start.
            if(!isLive){
                currentPlayDuation = live_videoview.getCurrentPosition();
            }
            controller.pause();
        }
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        // Nothing resumes before the first onPlay. Live play calls start, and replay restarts at
        // the position saved in onPause.
        if(live_videoview!=null && isViewPrepared){
            if(isLive){
                controller.start();
            }else{
                controller.restart(currentPlayDuation);
            }
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }
    /**
     * *******************************************云信IM聊天室********************************************
     */

    public void registerObservers(boolean register) {
        // register true adds and false removes the status, kick-out and message observers;
        // logoutChatRoom passes false.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);//观察被踢出聊天室
        NimObserverUtils.getInstance().chatMsgObserver(roomId, new NimObserverUtils.OnComingMsgListener() {
            @Override
            public void onComingMsg(IMMessage message) {
                ChatRoomMessage msg= (ChatRoomMessage) message;
                // Messages act only for the current roomId and only for text or custom types; the
                // type field of the JSON content selects the action.
                if(msg!=null && msg.getSessionId().equals(roomId)){
                    MsgTypeEnum msgType= msg.getMsgType();
                    if(msgType==MsgTypeEnum.text||msgType==MsgTypeEnum.custom){
                        String content=msg.getContent();
                        if(JsonUtils.checkStringIsNull(content)){
                            try {
                                JSONObject obj=JSONObjectInstrumentation.init(content);
                                int type=JsonUtils.validIntIsNull(obj,"type");
                                switch (type){
                                    // Type 1 is a chat comment: it is added to the chat tab and
                                    // shown as danmaku, matching what onSendLiveMsg does for a
                                    // sent one.
                                    case 1:
                                        if(interactFragment!=null)
                                            interactFragment.addNewMsg(message,false);
                                        showDanmu(JsonUtils.validStringIsNull(obj,"message"));
                                        break;
                                    case 2:
                                        // Types 2 and 3 replay the like and flower animations with
                                        // the same handler codes as local taps.
                                        showPrisedOrFlower(prised_view,R.drawable.img_live_prised,0);
                                        break;
                                    case 3:
                                        showPrisedOrFlower(flower_view,R.drawable.img_flower,1);
                                        break;
                                    case 2021:
                                        // Type 2021 replaces the viewer count text with the
                                        // message field.
                                        livepeople_tv.setText(JsonUtils.validStringIsNull(obj,"message"));
                                        break;
                                    case 60011:
                                        // Type 60011 carries a JSON array of streams in the
                                        // message field, and the more-live list is rebuilt from
                                        // it. If the current stream is not listed, the first entry
                                        // plays (LiveUrl when its RoomStatus is "1", else VodUrl)
                                        // and is highlighted by ID+url. Otherwise the current
                                        // stream stays highlighted.
                                        String info=JsonUtils.validStringIsNull(obj,"message");
                                        ArrayList<VideoLiveBean> list = NewsBiz.gson.fromJson(info, new TypeToken<ArrayList<VideoLiveBean>>() {
                                        }.getType());
                                        if(list!=null && !list.isEmpty()){
                                            initMoreLive(morelive_content,list,true);
                                            VideoLiveBean beanTemp=list.get(0);
                                            boolean hasSame = checkHasSameLive(list);
                                            if(!hasSame){
                                                String url="1".equals(beanTemp.RoomStatus)?beanTemp.LiveUrl:beanTemp.VodUrl;
                                                playVideo(beanTemp.ID,url);
                                                changeLiveTitle(morelive_content,beanTemp.ID+url);
                                            }else if(JsonUtils.checkStringIsNull(oldID)&&JsonUtils.checkStringIsNull(oldUrl)){
                                                changeLiveTitle(morelive_content,oldID+oldUrl);
                                            }

                                        }
                                        break;
                                }
                            } catch (Exception e) {
                                // Content that fails to parse is logged and skipped, leaving the
                                // observer registered.
                                e.printStackTrace();
                            }

                        }

                    }
                }
            }
        }, register);
    }

    /**
     * True only when both oldID and oldUrl are set and an entry matches the ID and its LiveUrl or
     * VodUrl.
     */
    private boolean checkHasSameLive(ArrayList<VideoLiveBean> list) {
        boolean hasSame = false;
        if (list != null && !list.isEmpty() && JsonUtils.checkStringIsNull(oldID)&&JsonUtils.checkStringIsNull(oldUrl)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                VideoLiveBean bean = list.get(i);
                // For example, oldID "a" and oldUrl "u" match an entry with ID "a" and VodUrl "u"
                // even when its LiveUrl differs.
                if (oldID.equals(bean.ID) && (oldUrl.equals(bean.LiveUrl) || oldUrl.equals(bean.VodUrl))) {
                    hasSame = true;
                    break;
                }
            }
        }
        return hasSame;
    }

    /**
     * 观察聊天室在线状态
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData statusCode) {
            // Status changes for other rooms are ignored.
            if (!statusCode.roomId.equals(roomId)) {
                return;
            }
            if (statusCode.status == StatusCode.UNLOGIN) {
                // After a successful entry, a drop to UNLOGIN queries the room's enter error code.
                if (hasEnterSuccess) {
                    ChatRoomService service = NIMClient.getService(ChatRoomService.class);
                    service.getEnterErrorCode(roomId); // 房间状态已经变化
                }
            } else if (statusCode.status == StatusCode.NET_BROKEN) {
                Toast.makeText(getApplicationContext(), R.string.net_broken, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * 观察被踢出聊天室
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // On kick-out the user is told the reason and the cached data for roomId is cleared.
            Toast.makeText(getApplicationContext(), "被踢出聊天室，原因:"+chatRoomKickOutEvent.getReason(), Toast.LENGTH_SHORT).show();
            NimObtainUtils.getInstance().clearRoomCache(roomId);
        }
    };

    @Override
    public void changeLive(final VideoLiveBean bean) {
        // StartTime is set before playVideo so live message times use the new stream's base.
        nowVideoStartTime=bean.StartTime;
        playVideo(bean.ID,getPlayUrl(bean));
    }

    private String getPlayUrl(VideoLiveBean bean) {
        // Live play prefers LiveUrl and replay prefers VodUrl, each falling back to the other;
        // live with an empty LiveUrl and VodUrl "v" returns "v".
        return isLive?(JsonUtils.checkStringIsNull(bean.LiveUrl)?bean.LiveUrl:bean.VodUrl):(JsonUtils.checkStringIsNull(bean.VodUrl)?bean.VodUrl:bean.LiveUrl);
    }

    public void logoutChatRoom(){
        // Observers are unregistered before the room is left.
        registerObservers(false);
        NimObtainUtils.getInstance().logoutChatRoom(roomId);
    }



    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }


    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }


    /**
     * *****************************成员变量*******************************
     */
    private EditText reply_edittext;//回复内容

    private LinearLayout morelive_content;
    private int showwidth;
    /**
     * *****************************使用弹幕*******************************
     */
    private DanmakuView sv_danmaku;
    private DanmuUtils danmuUtils;

    /**
     * REFRESH_DANMU and SHOW_DANMU differ from 0 and 1, which showPrisedOrFlower uses as message
     * codes.
     */
    private static final int REFRESH_DANMU = 4;
    /**
     * Length of each danmaku fetch window, added to the window start in refreshDanmu.
     */
    private static final int DANMU_TIME_COUNT = 10000;
    private static final int SHOW_DANMU = 5;
    /**
     * Maps a stream id to a map from second (as a string) to danmaku. obtainDanmu fills it, and
     * the progress listener reads it once per second.
     */
    private Map<String, Map<String, List<DanmuReplyBean>>> streamDanmuMap = new HashMap<>();
    /**
     * Maps a stream id to the id list handed to obtainDanmu alongside the danmaku map.
     */
    private Map<String,List<String>> danmuIdMap=new HashMap<>();
    /**
     * Id of the stream now playing; it keys both caches and is sent with each message.
     */
    private String oldID;
    /**
     * URL last passed to playVideo; with oldID it identifies the current stream for
     * checkHasSameLive and highlighting.
     */
    private String oldUrl;
    /**
     * Start of the next fetch window, advanced by refreshDanmu's callback and compared with
     * getMaxTime by the handler.
     */
    private int danmuStartTime;
    private long videoPlayStartStamp;//播放时的时间戳
    /**
     * StartTime of the current stream, the base of live message times.
     */
    private int nowVideoStartTime ;

    /********************************使用弹幕 end************************************/

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built without a looper argument, so it runs on the looper of the
            // thread that constructed the activity.
            switch (msg.what){
                case 0://点赞
                    flower_btn.setEnabled(true);
                    prised_view.setEnabled(true);
                    prised_view.setVisibility(View.GONE);
                    break;
                case 1://送花
                    flower_btn.setEnabled(true);
                    prised_view.setEnabled(true);
                    flower_view.setVisibility(View.GONE);
                    break;
                case REFRESH_DANMU:
                    // The refresh chain stops once the next window starts beyond the controller's
                    // max time.
                    if(danmuStartTime<=controller.getMaxTime()){
                        refreshDanmu(danmuStartTime);
                    }
                    break;
                case SHOW_DANMU:
                    // SHOW_DANMU carries its text in the data bundle under "text".
                    if(msg.getData()!=null)
                        showDanmu(msg.getData().getString("text"));
                    break;

            }
        }
    };

    /**
     * Tab text colours applied by changeTitle.
     */
    private int defaultColor=Color.rgb(0x9f, 0x9f, 0x9f);
    private int selectColor=Color.rgb(0xe5, 0x4a, 0x3b);
    private TextView textlive_tv;
    private TextView livedesc_tv;

    private String ArticleContent;

    /**
     * Set by the chat entry callback; onlineStatus checks it before querying the enter error code.
     */
    private boolean hasEnterSuccess;
    /**
     * Initial play URL from getPlayUrl. It decides whether the play button and the danmaku layer
     * exist, and it is what the play button plays.
     */
    private String Href4live;//播放流或回放链接
}
