/*
 * Binds a text-only news row. convertView keeps the row root and its children; refreshData fills
 * the title, source and an optional footer tag from the NewListBean and sets the click handlers.
 * Tapping the row passes the bean to BannerRedirectUtil.redirectByType. The refresh button is
 * visible only inside IndexActivity, and only for beans whose Footer equals the recommend string.
 * It forwards to the OnSmartChangeListener given by the two-argument constructor.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;

import java.util.List;

/**
 * 文字新闻
 *
 */
public class NewsTextHolder extends BaseViewHolder {
    private View view;
    private TextView news_title;
    private TextView comefrom;
    private View refresh_btn;
    private ShapeTextview type_tv;
    /**
     * Set only by the two-argument constructor; it stays null otherwise, and the refresh tap then
     * does nothing.
     */
    private OnSmartChangeListener smartChangeListener;

    public NewsTextHolder(Context context) {
        super(context);
    }

    public NewsTextHolder(Context context, OnSmartChangeListener smartChangeListener) {
        super(context);
        this.smartChangeListener = smartChangeListener;
    }

    @Override
    public void convertView(int position, View convertView) {
        // The root is kept so the row click and changeTextColorBySearchText act on the whole row,
        // not one child.
        view = convertView;
        news_title = (TextView) getView(convertView, R.id.news_title);
        comefrom = (TextView) getView(convertView, R.id.comefrom);
        type_tv = (ShapeTextview) getView(convertView, R.id.type_tv);
        refresh_btn = getView(convertView, R.id.refresh_btn);
    }

    @Override
    public void refreshData(List<NewListBean> list, final int position) {
        final NewListBean bean = list.get(position);
        news_title.setText(bean.Title);
        comefrom.setText(bean.DocFrom);
        // The tag shows only when the base class allows types and Footer passes checkStringIsNull.
        // FooterColor is hex without the leading '#': "FF6600" becomes "#FF6600". A malformed
        // value makes Color.parseColor throw IllegalArgumentException.
        if (isShowType() && JsonUtils.checkStringIsNull(bean.Footer)) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText(bean.Footer);
            type_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.parseColor("#" + bean.FooterColor));
            type_tv.setTextColor(Color.parseColor("#" + bean.FooterColor));
        } else {
            // Hiding the tag explicitly matters because a reused row may still show the tag from
            // an earlier bean.
            type_tv.setVisibility(View.GONE);
        }
        changeTextColorBySearchText(view);
        // Shown only when both hold: the context is an IndexActivity and Footer equals the
        // recommend string resource. Otherwise it is hidden, e.g. for the same bean shown in
        // another activity.
        refresh_btn.setVisibility(context instanceof IndexActivity && context.getString(R.string.recommend).equals(bean.Footer) ? View.VISIBLE : View.GONE);
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsTextHolder.class);
                if (smartChangeListener != null) {
                    smartChangeListener.onSmartChange(NewsTextHolder.this, view, position, bean);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsTextHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }
}
