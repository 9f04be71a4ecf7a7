/*
 * Binds a large-cover video row. The constructors all pass through the one-argument constructor,
 * which loads the ACache instance and the like animation before any listener is stored.
 * convertView finds the child views and sizes the row from the screen height. refreshData fills
 * the cover, title and footer tag and sets the taps. Tapping the cover plays the video through
 * whichever listener a constructor supplied, or else opens FullVideoActivity. The info area
 * redirects through BannerRedirectUtil, share opens a ShareDialog, and the refresh button forwards
 * to an optional OnSmartChangeListener.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.FullVideoActivity;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.MyListMediaController;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;

import java.util.List;

import org.afinal.simplecache.ACache;

import tv.danmaku.ijk.media.widget.utils.LibSk;

/**
 * 大图类型视频
 *
 */
public class NewsVideoBigImgHolder extends BaseViewHolder {
    View commentbtn;
    View btn_share;
    TextView prised_tv;
    /**
     * Holds the last share dialog so share can dismiss it before showing a new one.
     */
    ShareDialog dialog;
    ImageView prisedok_imagview;
    private View videoinfo_layout;
    private ImageView video_image;
    private TextView video_name_text;
    private ImageView video_play_btn;
    //自定义收藏按钮动画效果
    private Animation favourplusAnim;
    private ACache cache;
    private View item;
    private LinearLayout list_video_layout;
    private ShapeTextview type_tv;
    View refresh_btn;
    View view;
    private OnSmartChangeListener smartChangeListener;


    /**
     * Public fields. Which of onVideoPlayListener and playListener is non-null decides how a cover
     * tap plays the video; at most one is set by any single constructor.
     */
    public OnVideoPlayListener onVideoPlayListener;
    public MyListMediaController.OnPlayListener playListener;

    /**
     * Chaining to this(context) first runs the base setup, cache and animation loading before the
     * listener is assigned.
     */
    public NewsVideoBigImgHolder(Context context, MyListMediaController.OnPlayListener onPlayListener) {
        this(context);
        this.playListener = onPlayListener;
    }

    public NewsVideoBigImgHolder(Context context, MyListMediaController.OnPlayListener onPlayListener, OnSmartChangeListener smartChangeListener) {
        this(context);
        this.playListener = onPlayListener;
        this.smartChangeListener = smartChangeListener;
    }

    public NewsVideoBigImgHolder(Context context, OnVideoPlayListener onPlayListener) {
        this(context);
        this.onVideoPlayListener = onPlayListener;
    }

    public NewsVideoBigImgHolder(Context context, OnVideoPlayListener onPlayListener, OnSmartChangeListener smartChangeListener) {
        this(context);
        this.onVideoPlayListener = onPlayListener;
        this.smartChangeListener = smartChangeListener;
    }

    public NewsVideoBigImgHolder(Context context) {
        super(context);
        cache = ACache.get(context);
        favourplusAnim = AnimationUtils.loadAnimation(context, R.anim.favourbtn_anim);
    }

    @Override
    public void convertView(int position, View convertView) {
        view = convertView;
        item = getView(convertView, R.id.item);
        videoinfo_layout = getView(convertView, R.id.videoinfo_layout);
        video_image = (ImageView) getView(convertView, R.id.video_image);
        video_name_text = (TextView) getView(convertView, R.id.video_name_text);
        video_play_btn = (ImageView) getView(convertView, R.id.video_play_btn);
        prised_tv = (TextView) getView(convertView, R.id.prised_tv);
        commentbtn = getView(convertView, R.id.commentbtn);
        btn_share = getView(convertView, R.id.btn_share);
        prisedok_imagview = (ImageView) getView(convertView, R.id.prisedok_imagview);
        list_video_layout = (LinearLayout) getView(convertView, R.id.list_video_layout);
        type_tv = (ShapeTextview) getView(convertView, R.id.type_tv);
        refresh_btn = getView(convertView, R.id.refresh_btn);
        // The row height is one third of the screen height less 25dp. For phoneheight 1920 at
        // density 3, that gives 640 - 75 = 565 px. ConstData.phoneheight has to be filled before
        // rows are bound.
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        lp.height = (ConstData.phoneheight / 3) - Utils.dip2px(context, 25);
        item.setLayoutParams(lp);
    }

    @Override
    public void refreshData(List<NewListBean> list, final int position) {
        final NewListBean bean = list.get(position);
        // The play icon appears only for ArticleType 2; the cover stays tappable for other types.
        video_play_btn.setVisibility(2 == bean.ArticleType ? View.VISIBLE : View.GONE);
        // Same footer rule as the text row. FooterColor is hex without '#', and a malformed value
        // makes Color.parseColor throw.
        if (isShowType() && JsonUtils.checkStringIsNull(bean.Footer)) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText(bean.Footer);
            type_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.parseColor("#" + bean.FooterColor));
            type_tv.setTextColor(Color.parseColor("#" + bean.FooterColor));
        } else {
            type_tv.setVisibility(View.GONE);
        }
        refresh_btn.setVisibility(context instanceof IndexActivity && context.getString(R.string.recommend).equals(bean.Footer) ? View.VISIBLE : View.GONE);
        // isShown() is true only if refresh_btn and all its ancestors are visible and attached to
        // a window. Comment and share therefore hide only when the refresh button is actually on
        // screen at bind time.
        commentbtn.setVisibility(refresh_btn.isShown() ? View.GONE : View.VISIBLE);
        btn_share.setVisibility(refresh_btn.isShown() ? View.GONE : View.VISIBLE);
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsVideoBigImgHolder.class);
                if (smartChangeListener != null) {
                    smartChangeListener.onSmartChange(NewsVideoBigImgHolder.this, view, position, bean);
                }
            }
        });
        MyApplication.obtainData(context, "uid", "0");
        // The cover is decoded at screen width by 0.6 of it, e.g. 1080 x 648 on a 1080-pixel-wide
        // screen, with a placeholder while it loads.
        Glide.with(context).load(bean.Photo).placeholder(R.drawable.big_phone_default)
                .override(ConstData.phonewidth, (int) (ConstData.phonewidth * 0.6)).into(video_image);
        video_name_text.setText(bean.Title);
        changeTextColorBySearchText(view);
        //分享
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsVideoBigImgHolder.class);
                share(bean);
            }
        });
        //开始播放视频
        video_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsVideoBigImgHolder.class);
                // Without a network connection the tap only shows a toast and returns, before any
                // listener or activity is reached.
                if (!NetTools.getInstance().hasNet(context)) {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty VideoUrl plays nothing. The order of checks sets precedence:
                // onVideoPlayListener wins over playListener, and only when both are null does the
                // full-screen activity open. That branch sends no BfdUtil reports.
                if (JsonUtils.checkStringIsNull(bean.VideoUrl)) {
                    if (onVideoPlayListener != null) {
                        BfdUtil.feedback(context, bean.GlobalID, bean.RecommendID, "newsdetail");
                        BfdUtil.visit(context, bean.GlobalID, "videodetail");

                        onVideoPlayListener.onPlay(position, list_video_layout, bean);
                    } else if (playListener != null) {
                        BfdUtil.feedback(context, bean.GlobalID, bean.RecommendID, "newsdetail");
                        BfdUtil.visit(context, bean.GlobalID, "videodetail");

                        playListener.onPlay(v, position, bean.VideoUrl, bean.Title, bean.Photo, bean.Href, true);
                    } else {
                        context.startActivity(
                                new Intent(context, FullVideoActivity.class)
                                        .putExtra("path", bean.VideoUrl)
                                        .putExtra("title", bean.Title));
                    }
                }
            }
        });
        videoinfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsVideoBigImgHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });

    }


    private void prised(final String GlobalID) {
        NewsBiz.getIntsance().newsPrised(context, GlobalID, new NewsBiz.OnPrisedListener() {
            @Override
            public void onPrised(int statue, String ret, int SupportCnt) {
                ToastUtils.toast(context, JsonUtils.checkStringIsNull(ret) ? ret : LibSk.getString(R.string.like_failed));
                if (statue > -1) {
                    Utils.setDrawable(context, 0, prised_tv, R.drawable.btn_video_prised);
                    prisedok_imagview.setVisibility(View.VISIBLE);
                    prisedok_imagview.startAnimation(favourplusAnim);
                    prisedok_imagview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prisedok_imagview.setVisibility(View.GONE);
                        }
                    }, 1000);
                    if (SupportCnt > 0) {
                        prised_tv.setText(SupportCnt + "");
                    } else {
                        Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * Replaces any open share dialog with a new one. It shares the title, a fixed video share text
     * from resources, the cover photo and Href.
     */
    private void share(NewListBean bean) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new ShareDialog(context);
        dialog.setShareContent(bean.Title, context.getResources().getString(R.string.video_share_content),
                bean.Photo, bean.Href);
        dialog.show();
    }

    /**
     * Lets the list owner play the video inline: it receives the row position, this row's
     * list_video_layout container and the bean.
     */
    public interface OnVideoPlayListener {
        void onPlay(int position, LinearLayout videoInfoLayout, NewListBean bean);
    }
}
