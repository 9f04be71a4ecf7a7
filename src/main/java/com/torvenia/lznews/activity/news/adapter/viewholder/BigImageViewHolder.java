/*
 * Binds a large-picture news row: convertView caches the image, title, footer tag and refresh
 * button, and refreshData fills them from the NewListBean at the given position. The footer tag
 * takes its text and colour from the bean. The refresh button shows only on IndexActivity for
 * items whose Footer equals the recommend string, and it forwards taps to the optional
 * OnSmartChangeListener. Tapping the row hands the bean to BannerRedirectUtil.redirectByType.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;

import java.util.List;

/**
 * 大图新闻
 */

public class BigImageViewHolder extends BaseViewHolder {
    public RecyclingImageView bigimg;
    public TextView title_tv;
    private ShapeTextview type_tv;
    public View refresh_btn;
    /**
     * Null when the holder is built with the one-argument constructor, in which case tapping the
     * refresh button does nothing.
     */
    private OnSmartChangeListener smartChangeListener;
    public View view;

    public BigImageViewHolder(Context context) {
        super(context);
    }

    public BigImageViewHolder(Context context, OnSmartChangeListener listener) {
        super(context);
        this.smartChangeListener = listener;
    }

    @Override
    public void convertView(int position, View view) {
        this.view = view;
        bigimg = getView(view, R.id.bigimg);
        title_tv = getView(view, R.id.title_tv);
        type_tv = getView(view, R.id.type_tv);
        refresh_btn = getView(view, R.id.refresh_btn);
    }

    @Override
    public void refreshData(List<NewListBean> rspdatas, final int position) {
        final NewListBean bean = rspdatas.get(position);
        if (JsonUtils.checkStringIsNull(bean.Footer)) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText(bean.Footer);
            // FooterColor is a hex string without the leading #. Color.parseColor throws if the
            // result is not a valid colour.
            type_tv.setTextColor(Color.parseColor("#" + bean.FooterColor));
            type_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.parseColor("#" + bean.FooterColor));
        } else {
            type_tv.setVisibility(View.GONE);
        }
        refresh_btn.setVisibility(context instanceof IndexActivity && context.getString(R.string.recommend).equals(bean.Footer) ? View.VISIBLE : View.GONE);
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BigImageViewHolder.class);
                if (smartChangeListener != null) {
                    // Passes this holder and the row's root view, not the button that was clicked.
                    smartChangeListener.onSmartChange(BigImageViewHolder.this, BigImageViewHolder.this.view, position, bean);
                }
            }
        });
        title_tv.setText(bean.Title);
        changeTextColorBySearchText(view);
        // Worked example, with phonewidth 1080 and dip2px scaling by 3: the width is 1080-60 =
        // 1020. The height starts as ((1080-90)/3)*2 = 660, then becomes 660*0.7 = 462, plus 30 =
        // 492.
        int imgwidth = ConstData.phonewidth - Utils.dip2px(context, 20);
        int imgheight = ((ConstData.phonewidth - Utils.dip2px(context,
                30)) / 3) * 2;
        imgheight = (int) (imgheight * 0.7) + Utils.dip2px(context, 10);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bigimg
                .getLayoutParams();
        // topMargin is set in raw pixels, not dp.
        param.topMargin = 30;
        param.width = imgwidth;
        param.height = imgheight;
        bigimg.setLayoutParams(param);
        // override decodes the image at exactly the layout size, and the placeholder shows while
        // the picture loads.
        Glide.with(context).load(bean.Photo).placeholder(R.drawable.big_phone_default).override(imgwidth, imgheight).into(bigimg);
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BigImageViewHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }

}
