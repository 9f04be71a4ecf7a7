/*
 * Shows a video's detail page: a player with a cover image and an end-of-play overlay, a header
 * with the title, like row and related-video grid, and a pull-to-refresh list of comments.
 * loadDetail fetches the video record, starts playback (sometimes only after a confirmation
 * dialog), fills the header and grid, then calls refreshData to load the first page of comments
 * through CommentBiz. allCommentList is shared by reference with the comment adapter, and
 * isComplate blocks overlapping comment requests. isViewPrepared and is_complete, set by player
 * callbacks, decide in onResume whether to resume at the saved position or show the cover. Tapping
 * a related video swaps id and reruns the same loading path on this page.
 */
package com.torvenia.lznews.activity.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.adapter.ReleateVideoAdapter;
import com.torvenia.lznews.activity.news.biz.BDStatUtils;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.ReaLeateBean;
import com.torvenia.lznews.activity.news.model.ReleateListBean;
import com.torvenia.lznews.activity.news.view.ReplyDialog;
import com.torvenia.lznews.activity.news.view.VideoViewController;
import com.torvenia.lznews.adapter.CommentListAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.VideoFinshController;
import com.torvenia.lznews.vote.ImagesCommentActivity;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.torvenia.lznews.vote.model.CommentListBean;
import com.phone.util.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.media.IjkVideoView;

/**视频详情页
 */
@Instrumented
public class VideoDetailActivity extends BaseTabFragmentActivity{
    private IjkVideoView videoview;
	private VideoViewController controller;
	private TextView loading_tv;
	private View video_layout;
	/**视频播放完毕后显示的视图*/
	private VideoFinshController video_finsh_controller;
	/**当前播放位置，暂停时保存，恢复时续播*/
	private int currentPlayDuation;
	/**是否准备好播放*/
	public boolean isViewPrepared;
	private boolean hasPlay=true;
	/**
	 * 是否加载完成后续数据
	 */
	private boolean isComplate=true;

	/**
	 * 是否添加精彩评论头
	 */
	private boolean addHeader=true;

	private String photo;
	public CustomLinearProgressBar video_progressbar;
	private ACache cache;
	private NoScrollGridView grid_view;
	public List<CommentListBean> allCommentList;
	private ReleateVideoAdapter adapter;
	/**
	 * GlobalID of the video on screen; it keys the detail, comment, reply and like requests and is
	 * replaced when a related video is tapped.
	 */
	private String id;
	/**
	 * Paging cursor sent with comment requests: the ID of the last loaded comment when loading
	 * from the end, or an empty string for a first page.
	 */
	private String orderIndex;
	ShareDialog dialog;
	private String name,href;
	/**
	 * Video URL from the last loaded detail; the replay button plays it again.
	 */
	private String url,path;
	public List<ReleateListBean> relatedList;
	private PullToRefreshExpandableListView comment_list;
	private View  nonet_tv;
	public CommentListAdapter commentAdapter;
	public String uid;
	public static final String VIDEOURL="http://vod.media.example/2017/08/26/sample_1770.mp4";

	private TextView reply_tv;
	private ReplyDialog replyDialog;
	private ImageView icon_share;
	private RelativeLayout footlayout;
	private ImageView image_prise;
	private TextView tv_prise;
	/**
	 * Set to true after a successful like only while the uid is "0", so that uid cannot like twice
	 * on this page.
	 */
	private Boolean dianZan=false;
	/**
	 * Comment permission copied from the detail. 0 skips loading comments and refuses replies, 1
	 * opens the reply dialog, and any other value opens ImagesCommentActivity.
	 */
	private int Commentable;
	private TextView tv_title;
	private View view_layout;
	private View view_gray_line;
	private TextView releate_title;
	private LinearLayout ll_like;
	/**
	 * 1 shows the like row in the header; any other value hides it.
	 */
	private int CanLike;
	private ImageView image_bg;
	/**
	 * Counts comment responses whose hot list was non-empty. It only grows, and the extra comment
	 * header is added only while it equals 1, so that header is added at most once per activity.
	 */
	private int xiala=0;
	/**
	 * True from the end of playback until a replay or a related-video tap, and it makes onResume
	 * show the cover instead of resuming.
	 */
	private boolean is_complete=false;
	/**
	 * The layout is set before super.onCreate, so whatever the base class does in onCreate already
	 * finds the inflated views. The trace calls bracket the whole creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		//设置视图
		setContentView(R.layout.hot_video_detail_activity);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	private void showController(boolean show){

	}
	/**
	 * Message 0 hides the player controls; runnable is the only sender shown here.
	 */
	private Handler	handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showController(false);
					break;

			}
		}
	};
	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Reads the url and id extras and binds the views. The title, like row and related grid live
	 * in an inflated header added to the expandable list, so they scroll with the comments and
	 * must be looked up from that header view.
	 */
	@Override
	protected void initViews(){
		Utils.getSDKVersion(this);
		url=getIntent().getStringExtra("url");
		id=getIntent().getStringExtra("id");
		icon_share=getView(R.id.icon_share);
		image_bg=getView(R.id.image_bg);
		footlayout=getView(R.id.footlayout);
		reply_tv=getView(R.id.reply_tv);
		video_progressbar=(CustomLinearProgressBar)this.findViewById(R.id.video_progressbar);
		comment_list=(PullToRefreshExpandableListView)findViewById(R.id.comment_list);
		View header=View.inflate(this, R.layout.video_detail_header, null);
		view_layout=getView(header, R.id.view_layout);
		releate_title=getView(header, R.id.releate_title);
		view_gray_line=getView(header, R.id.view_gray_line);
		grid_view=getView(header, R.id.grid_view);
		comment_list.getRefreshableView().addHeaderView(header);
		tv_title=getView(header, R.id.tv_title);
		ll_like=getView(header, R.id.ll_like);
		image_prise=getView(header, R.id.image_prise);
		tv_prise=getView(header, R.id.tv_prise);
		video_layout=this.findViewById(R.id.video_layout);
		videoview=(IjkVideoView)this.findViewById(R.id.videoview);
		controller=(VideoViewController)this.findViewById(R.id.controller);
		controller.setSurface_view(video_layout, videoview);
		controller.isLivePlay(false);

		video_finsh_controller=(VideoFinshController)this.findViewById(R.id.video_finsh_controller);
		loading_tv=getView(R.id.loading_tv);
		nonet_tv=getView(R.id.nonet_tv);
		// Starts in the non-fullscreen layout: both player views take the full phone width and a
		// third of its height, e.g. 1080 by 1920 gives 1080 by 640.
		changeScreen(false);
		cache=ACache.get(this);
		// Falls back to "0" when no uid is stored, the same value the like logic treats specially.
		uid=MyApplication.obtainData(this, "uid", "0");
		adapter=new ReleateVideoAdapter(this);
		adapter.id=id;
		grid_view.setAdapter(adapter);

	}

	/**
	 * Wires the list, player and button callbacks; the player, overlay and list views must already
	 * be bound by initViews.
	 */
	@Override
	protected void initListener() {
		// BOTH enables pulling from the top and from the bottom. The mode's name is passed to
		// refreshData, which pages by cursor only for "PULL_FROM_END" and reloads from the start
		// for any other value.
		comment_list.setMode(PullToRefreshBase.Mode.BOTH);
		comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // While a comment request is still running the pull is ended at once so the
                // refresh spinner does not stay up.
                if(isComplate){
                	refreshData(refreshView.getCurrentMode().toString());
                }else{
                    refreshView.onRefreshComplete();
                }
            }

        });
		// Pauses the application's audio service, if one is bound, so it does not play over the
		// video.
		RadioPlayService	mService=((MyApplication)getApplication()).mService;
		if(mService!=null)
			mService.pausePlay();
		controller.playListener=new VideoViewController.OnPlayListener() {
			@Override
			public void onPlay(View view, int position, String path,boolean isFirst) {
				// Marks that playback has started; onResume only resumes or shows the cover once
				// this is true.
				isViewPrepared=true;
			}
		};
		controller.onVideoClickListener=new VideoViewController.OnVideoClickListener() {
			@Override
			public void onVideClick(boolean isSharpChange,boolean isShow) {
			}
		};
		controller.screenChangeListener=new VideoViewController.OnScreenChangeListener() {
			@Override
			public void onScreenChange(boolean isFullScreen) {
				footlayout.setVisibility(isFullScreen?View.GONE:View.VISIBLE);
			}
		};
		// On completion, shows the overlay with replay and share; onResume then keeps the cover
		// instead of restarting.
		controller.completeListener=new VideoViewController.OnCompleteListener(){
			@Override
			public void onCompletion() {
				is_complete=true;
				video_finsh_controller.setVisibility(View.VISIBLE);
			}
		};
		videoview.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				// Shows the error dialog only while the activity is not finishing; returning true
				// reports the error as handled by this listener.
				if (!isFinishing())
					new AlertDialog.Builder(VideoDetailActivity.this).setTitle(R.string.prompt)
					.setMessage(R.string.play_error).setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(R.string.ok, null).show();
				return true;
			}
		});
		video_finsh_controller.replayListener=new VideoFinshController.OnReplayListener(){
			@Override
			public void rePlay() {
				video_finsh_controller.setVisibility(View.GONE);
                // Replays only when path passes the same checkStringIsNull test that loadDetail
                // uses before assigning it, and hides the cover first.
                if(JsonUtils.checkStringIsNull(path)){
                	is_complete=false;
                	image_bg.setVisibility(View.GONE);
                	controller.play(path);
                }
			}
		};
		video_finsh_controller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, VideoDetailActivity.class);
			}
		});
		reply_tv.setOnClickListener(this);
		image_prise.setOnClickListener(this);
		// Switches the page to another video without leaving it: stops the player, clears the end
		// state, swaps id, reports the feedback and reloads detail and comments.
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long itemId) {
				CrashTrail.getInstance().onItemClickEnter(view, position, VideoDetailActivity.class);
				controller.stop();
				is_complete=false;
				video_finsh_controller.setVisibility(View.GONE);
				// Positions match the grid because the adapter and relatedList are both set from
				// the same RelatedList in loadDetail.
				ReaLeateBean bean=relatedList.get(position).Data;
				id=bean.GlobalID;
				BfdUtil.feedback(VideoDetailActivity.this,bean.GlobalID,bean.RecommendID,"newsdetail");
				video_progressbar.setVisibility(View.VISIBLE);
				loadDetail();
				if(allCommentList!=null)
					allCommentList.clear();
				refreshData(null);
			}
		});
		//精彩评论列表滑动加载监听
		comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads more when the last visible row is exactly five rows before the end, e.g.
				// first 10 plus 7 visible is 17, which fires when the total is 22. Lists with
				// fewer than 8 entries never page, and isComplate stops a second request while one
				// runs.
				int currentount=firstVisibleItem+visibleItemCount;
				if((currentount+5)==totalItemCount&&isComplate&&allCommentList!=null){
					if(allCommentList.size()<8)
						return;
					refreshData(PullToRefreshListener.PULL_TO_LOADMORE);
				}
			}
		});
	}
	
	/**
	 * Only for a logged-in user. Any open reply dialog is closed before a new one is made, and a
	 * successful post (status 0) closes it and reloads the comments from the first page.
	 */
	public void showPop(final String pid) {
		if(MyApplication.checkIsLogin(this)){
			closeDialog(replyDialog);
			replyDialog=new ReplyDialog(this,id, pid,new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
				@Override
				public void onHttpRequest(int statuCode, String tip,BaseBean data) {
					ToastUtils.toast(getApplicationContext(), tip);
					if(statuCode==0){
						closeDialog(replyDialog);
						refreshData(null);
					}
				}
			});
			replyDialog.show();
		}

	}
	/**
	 * Loads a page of 20 comments. A first page builds hot comments, then a marker entry with ID
	 * "Title", then new comments, e.g. 3 hot and 20 new give 24 entries. A "PULL_FROM_END" page
	 * sends the last entry's ID as cursor and appends only the new comments. isComplate stays
	 * false until the callback runs.
	 */
	private void refreshData(final String 	refreshMode){
		// With comments forbidden no request is made; only the refresh spinner is stopped.
		if(Commentable==0){
			comment_list.onRefreshComplete();
		}else{
		  comment_list.setVisibility(View.VISIBLE);
			if("PULL_FROM_END".equals(refreshMode)&&allCommentList!=null&&!allCommentList.isEmpty()){
					orderIndex=allCommentList.get(allCommentList.size()-1).ID;
			}else{
				orderIndex="";
			}
			isComplate=false;
			CommentBiz.getInstance().obtainCommentList(this, id,orderIndex,20, new CommentBiz.OnCommentsListener(){
				@Override
				public void onComments(final int statuCode, final String fault,
						List<CommentListBean> hotCommentList,
						final List<CommentListBean> newCommentList) {
						comment_list.onRefreshComplete();
						if(!"PULL_FROM_END".equals(refreshMode)){
							CommentListBean header=new CommentListBean();
							header.ID="Title";
							// An empty or null hot list becomes a fresh list so the marker can
							// still be added, and addHeader is cleared so no extra header is
							// added.
							if(hotCommentList==null||hotCommentList.isEmpty()){
								addHeader=false;
								hotCommentList=new ArrayList<CommentListBean>();
							}else{
								addHeader=true;
								xiala++;
							}
							hotCommentList.add(header);
						  // The adapter is given the same list object, so the later addAll is
						  // visible to it after notifyDataSetChanged.
						  allCommentList=hotCommentList;
						  commentAdapter.commentList=allCommentList;
						}
					  if(newCommentList!=null&&!newCommentList.isEmpty()){
						   allCommentList.addAll(newCommentList);
						commentAdapter.commentList=allCommentList;
						if(addHeader&&xiala==1){
							((ExpandableListView)comment_list.getRefreshableView()).addHeaderView(View.inflate(VideoDetailActivity.this, R.layout.comment_header, null));
							addHeader=false;
						}
					  }
					commentAdapter.notifyDataSetChanged();
					isComplate=true;
				}
			});
		}

	}
	/**
	 * Resumes from the position saved in onPause only if playback had started and not finished;
	 * after completion it shows the cover and calls controller.setSeekTo instead.
	 */
	@Override
	protected void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		super.onResume();
		if(videoview != null){
				if(isViewPrepared&&!is_complete){
					controller.restart(currentPlayDuation);
					image_bg.setVisibility(View.GONE);
				}else if(isViewPrepared&&is_complete){
					image_bg.setVisibility(View.VISIBLE);
					controller.setSeekTo();
				}
		}
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	/**
	 * Removing before posting keeps one pending hide, so calling this twice within 5000 ms hides
	 * the controls 5000 ms after the last call.
	 */
	private void refreshProgress(){
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
	}
	/**
	 * Saves the playback position in milliseconds and pauses, giving onResume a point to restart
	 * from.
	 */
	@Override
	protected void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		if(videoview != null){
		    currentPlayDuation=videoview.getCurrentPosition();
			controller.pause();
		}
	}

	/**
	 * The comment adapter is created before loadDetail because its success path calls refreshData,
	 * whose callback writes into commentAdapter.
	 */
	@Override
	protected void initDatas() {
		commentAdapter=new CommentListAdapter(this,false);
		comment_list.getRefreshableView().setAdapter(commentAdapter);
		comment_list.getRefreshableView().setGroupIndicator(null);
		comment_list.scrollTo(0, 0);
		loadDetail();
	}
	/**
	 * The progress bar is hidden for every response. A null bean shows the no-network view;
	 * otherwise the page is filled and Commentable and CanLike are stored before
	 * refreshData(null), which reads Commentable.
	 */
	private void loadDetail(){
		NewsUtil.getInstance().obtainVideoDetail(this, id,BfdUtil.getGid(this), new AsyncHttpClientUtil.OnHttpRequestListener<NewListBean>() {
			@Override
			public void onHttpRequest(int statuCode, String fault, NewListBean bean) {
				video_progressbar.setVisibility(View.GONE);
				if (bean != null) {
					BfdUtil.visit(VideoDetailActivity.this,id,"videodetail");
					loading_tv.setVisibility(View.GONE);
					name=bean.Title;
					tv_title.setText(bean.Title);
					photo=bean.Photo;
					href=bean.Href;
					video_finsh_controller.setShareContent(getString(R.string.video_share_content), name, photo, href);
					BDStatUtils.addVideo(VideoDetailActivity.this,id,bean.Title,bean.Href);
					// Shows the like count after a fixed label; Liked 0 shows the normal icon and
					// any other value the liked one.
					tv_prise.setText("赞"+bean.LikeCount);
					Glide.with(VideoDetailActivity.this).load(bean.Photo).into(image_bg);
					image_prise.setImageResource(bean.Liked==0?R.drawable.favour_normal:R.drawable.icon_news_prised);
					if(JsonUtils.checkStringIsNull(bean.VideoUrl)){
						path=bean.VideoUrl;
						// 网络状态为 3 时先弹窗确认再播放
						if(NetTools.getInstance().getNetworkState(VideoDetailActivity.this)==3){
							getDialog(path);
						}else{
							controller.play(path);
						}
					}
					if(bean.RelatedList!=null&&bean.RelatedList.size()>0){
						view_layout.setVisibility(View.VISIBLE);
						releate_title.setVisibility(View.VISIBLE);
						view_gray_line.setVisibility(View.VISIBLE);
					}else{
						view_layout.setVisibility(View.GONE);
						releate_title.setVisibility(View.GONE);
						view_gray_line.setVisibility(View.GONE);
					}
					// Kept for the grid click handler, which looks up the tapped item by position.
					relatedList = bean.RelatedList;
					adapter.setData(bean.RelatedList);
					Commentable=bean.Commentable;
					CanLike=bean.CanLike;
					ll_like.setVisibility(CanLike==1?View.VISIBLE:View.GONE);
					refreshData(null);
				}else{
					loading_tv.setText(null);
					nonet_tv.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * The dialog cannot be cancelled, so the user must choose: confirming plays path, cancelling
	 * goes through onBackPressed, which leaves full screen first if it is active.
	 */
	private void getDialog(final String path){
		android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage(R.string.wifi_tishi).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(controller!=null)
					controller.play(path);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				VideoDetailActivity.this.onBackPressed();
			}
		}).show();
	}
	/**
	 * true makes the player fill its parent with four align rules and hides the footer; false
	 * sizes it to MyApplication.width by a third of MyApplication.height and shows the footer. One
	 * params object is given to both views. removeRule needs API level 17, and the annotation
	 * silences that lint check.
	 */
	@SuppressLint("NewApi")
	private void changeViewLayoutParam(boolean flag){
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		if(flag){
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			footlayout.setVisibility(View.GONE);
		}else{
			lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.width=MyApplication.width;
			lp.height=MyApplication.height/3;
			footlayout.setVisibility(View.VISIBLE);
		}
		videoview.setLayoutParams(lp);
		video_layout.setLayoutParams(lp);
	}
	/**
	 * Edits the views' existing layout params in place. Full screen swaps the phone dimensions for
	 * landscape, e.g. 1080 by 1920 becomes 1920 wide and 1080 high; otherwise the player returns
	 * to full width by a third of the height.
	 */
	private void changeScreen(boolean flag){
		android.view.ViewGroup.LayoutParams lp=videoview.getLayoutParams();
		android.view.ViewGroup.LayoutParams avlp=video_layout.getLayoutParams();
		if(flag){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			avlp.height=lp.height=ConstData.phonewidth;
			avlp.width=lp.width=ConstData.phoneheight;
			footlayout.setVisibility(View.GONE);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			avlp.height=lp.height=ConstData.phoneheight/3;
			avlp.width=lp.width=ConstData.phonewidth;
			footlayout.setVisibility(View.VISIBLE);
		}
		videoview.setLayoutParams(lp);
		video_layout.setLayoutParams(avlp);
	}
	/**
	 * In full screen, back only returns the player to portrait; a second back leaves the page.
	 */
	@Override
	public void onBackPressed() {
		if(controller.isFullScreen){
			controller.isFullScreen=false;
			controller.changeScreenToPortrait();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Removes any pending hide message so it cannot run after destruction, then stops the player.
	 */
	private void stopPlay(){
		if(handler!=null){
			handler.removeCallbacks(runnable);
		}
		if (videoview != null) {
			videoview.stopPlayback();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlay();
	}
	/**
	 * Handles the reply, share and like buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_tv:
			if(Commentable==0){
				Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
			}else if(Commentable==1){
				 showPop("0");
			}else{
			if(MyApplication.checkIsLogin(this)){
				if(MyApplication.checkIsLogin(this))
					startActivityForResult(new Intent(VideoDetailActivity.this, ImagesCommentActivity.class).putExtra("id", id).putExtra("Commentable", Commentable).putExtra("noBack", false), 1);
				overridePendingTransition(R.anim.right_slide_in, 0);
			}
			}
			break;
		case R.id.icon_share:
			// Dismisses any earlier share dialog so only one is shown at a time.
			if(dialog!=null){
				dialog.dismiss();
				dialog=null;
			}
			dialog=new ShareDialog(this);
			dialog.setShareContent(name, getString(R.string.video_share_content), photo, href);
			dialog.show();
			break;
		case R.id.image_prise:
			// Only the uid "0" is stopped locally after a like; other users always reach the
			// server, which decides the result.
			if(MyApplication.getUid(this).equals("0")&&dianZan){
				ToastUtils.toast(getApplicationContext(),getString(R.string.liked));
				return;
			}
			NewsBiz.getIntsance().newsPrised(VideoDetailActivity.this,id,new NewsBiz.OnPrisedListener() {
				@Override
				public void onPrised(int statuCode, String msg, int prisedCount) {
					ToastUtils.toast(getApplicationContext(), JsonUtils.checkStringIsNull(msg)?msg:getString(R.string.like_failed));
					if(statuCode==0){
						image_prise.setImageResource(R.drawable.icon_news_prised);
						tv_prise.setText(String.format(getString(R.string.newsprised_num), String.valueOf(prisedCount)));
						dianZan=MyApplication.getUid(VideoDetailActivity.this).equals("0")?true:false;
					}else if(statuCode==221){
						image_prise.setImageResource(R.drawable.icon_news_prised);
					}
				}
			});
			break;
			}
	}
	/**
	 * Runs when the activity handles the configuration change itself instead of being recreated.
	 * Landscape turns on full screen and no-limits layout; portrait turns both off.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			 WindowManager.LayoutParams attrs = getWindow().getAttributes();
			    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			    getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			 WindowManager.LayoutParams attrs = getWindow().getAttributes();
			   attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			    getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
/**
 * Any OK result, from the comment screen started with request 1, reloads the comments from the
 * first page.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if(resultCode==RESULT_OK){
		refreshData(null);
	}
}

	/**
	 * The finish trace is recorded after the base class has finished the activity.
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	/**
	 * Start tracing brackets super.onStart, using the simple class name.
	 */
	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
