/*
 * Binds a left-image, right-text news row. convertView caches the child views and hides the
 * refresh button inside NewDetailActivity. Both refresh paths then call initData, which fills the
 * footer tag, video badge, title and source text, sizes the image box to a third of the usable
 * width and loads the photo. The refresh button reports taps to the optional
 * OnSmartChangeListener, and tapping the row goes to BannerRedirectUtil.redirectByType.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.NewDetailActivity;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 左图右文新闻
 */
public class NewsImageTextHolder extends BaseViewHolder {
    private RelativeLayout rl_left_image;
    private RecyclingImageView topic_imageview;
    private ImageView videoicon;
    private TextView topic_news_title;
    private TextView topic_news_content;
    private ShapeTextview type_tv;
    private ImageView refresh_btn;
    private View view;
    /**
     * Null when the holder is built with the one-argument constructor, which makes the refresh
     * button a no-op.
     */
    public OnSmartChangeListener smartChangeListener;


    public NewsImageTextHolder(Context context, OnSmartChangeListener listener) {
        super(context);
        this.smartChangeListener = listener;
    }

    public NewsImageTextHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int position, View view) {
        this.view = view;
        rl_left_image = getView(view, R.id.rl_left_image);
        topic_imageview = getView(view, R.id.topic_imageview);
        videoicon = getView(view, R.id.videoicon);
        topic_news_title = getView(view, R.id.topic_news_title);
        topic_news_content = getView(view, R.id.topic_news_content);
        type_tv = getView(view, R.id.type_tv);
        refresh_btn = getView(view, R.id.refresh_btn);
        if(context instanceof NewDetailActivity)
        {
            // initData sets refresh_btn visibility again on every bind, so its IndexActivity check
            // is what decides whether the button shows. In NewDetailActivity that check also gives
            // GONE.
            refresh_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData(List<NewListBean> rspdatas, final int position) {
        final NewListBean bean = rspdatas.get(position);
        initData(bean, position);
    }

    @Override
    public void refreshNewsData(List<BaseBean> rspdatas, final int position) {
        BaseBean baseBean = rspdatas.get(position);
        // Items that are not NewListBean are skipped, leaving whatever an earlier bind put in the
        // views.
        if (baseBean instanceof NewListBean) {
            NewListBean bean = (NewListBean) baseBean;
            initData(bean, position);
        }
    }

    private void initData(final NewListBean bean, final int position) {
        // The tag needs both a list-type screen (isShowType) and a Footer that
        // JsonUtils.checkStringIsNull accepts. The colour string gets a # prefix before it is
        // parsed.
        if (isShowType() && JsonUtils.checkStringIsNull(bean.Footer)) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText(bean.Footer);
            type_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.parseColor("#" + bean.FooterColor));
            type_tv.setTextColor(Color.parseColor("#" + bean.FooterColor));
        } else {
            type_tv.setVisibility(View.GONE);
        }
        // The button is shown only on IndexActivity, and only for items whose Footer equals the
        // recommend string.
        refresh_btn.setVisibility(context instanceof IndexActivity && context.getString(R.string.recommend).equals(bean.Footer) ? View.VISIBLE : View.GONE);
        // HaveVideo is compared as the string "1"; any other value, or null, hides the badge.
        if ("1".equals(bean.HaveVideo)) {
            videoicon.setVisibility(View.VISIBLE);
        } else {
            videoicon.setVisibility(View.GONE);
        }
        topic_news_title.setText(bean.Title);
        changeTextColorBySearchText(view);
        topic_news_content.setText(bean.DocFrom);
        ViewGroup.LayoutParams lp = rl_left_image.getLayoutParams();
        // Three images and 30dp of spacing share the width. For example, phonewidth 1080 at a
        // dip2px factor of 3 gives (1080-90)/3 = 330 wide and 330*0.7 = 231 high.
        lp.width = (ConstData.phonewidth - Utils
                .dip2px(context, 30)) / 3;
        lp.height = (int) (lp.width * 0.7);
        rl_left_image.setLayoutParams(lp);


        ImageLoader.getInstance().displayImage(bean.Photo,
                topic_imageview, MyApplication.initDisplayImageOptions(context));
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, NewsImageTextHolder.class);
                if (smartChangeListener != null) {
                    // position and bean are the values captured at this bind, so each rebind
                    // replaces this listener with one for the new row.
                    smartChangeListener.onSmartChange(NewsImageTextHolder.this, NewsImageTextHolder.this.view, position, bean);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsImageTextHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }
}
