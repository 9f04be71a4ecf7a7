/*
 * Binds a feed card that shows a title, an optional colored label and three images: one large
 * picture sized to two thirds of the usable width and two smaller ones. convertView must run
 * first, since it looks up and stores the child views that refreshData later fills from the
 * NewListBean at the given position. Each bind also rewires two click handlers. The whole card
 * opens the bean through BannerRedirectUtil, and the refresh button hands the holder, root view,
 * position and bean to the OnSmartChangeListener.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TujiViewHolder extends BaseViewHolder {
    private RecyclingImageView big1, small1, small2;
    private TextView title;
    private ShapeTextview type_tv;
    /**
     * 换一批控件
     */
    public View refresh_btn;
    /**
     * 换一批事件
     */
    private OnSmartChangeListener smartChangeListener;
    /**
     * item根控件
     */
    public View view;

    public TujiViewHolder(Context context) {
        super(context);

    }

    /**
     * Used when the card should react to its refresh button; with the one-argument constructor the
     * listener stays null and a button click does nothing beyond the CrashTrail call.
     */
    public TujiViewHolder(Context context, OnSmartChangeListener listener) {
        super(context);
        this.smartChangeListener = listener;
    }


    @Override
    public void convertView(int position, View convertView) {
        this.view = convertView;
        big1 = (RecyclingImageView) getView(convertView, R.id.big1);
        small1 = (RecyclingImageView) getView(convertView, R.id.small1);
        small2 = (RecyclingImageView) getView(convertView, R.id.small2);
        title = (TextView) getView(convertView, R.id.title);
        type_tv = (ShapeTextview) getView(convertView, R.id.type_tv);
        refresh_btn = getView(convertView, R.id.refresh_btn);
    }

    @Override
    public void refreshData(List<NewListBean> mlist, final int position) {
        final NewListBean bean = mlist.get(position);
        // When checkStringIsNull returns true for Footer, the label shows Footer in FooterColor on
        // a 4dp-radius outlined background. FooterColor must then parse as a hex color once
        // prefixed with '#', or Color.parseColor throws IllegalArgumentException.
        if (JsonUtils.checkStringIsNull(bean.Footer)) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText(bean.Footer);
            type_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.parseColor("#" + bean.FooterColor));
            type_tv.setTextColor(Color.parseColor("#" + bean.FooterColor));
        } else {
            type_tv.setVisibility(View.GONE);
        }
        // The refresh button appears only when the holder was built with an IndexActivity context
        // and Footer equals the recommend string resource; in every other case it is GONE.
        refresh_btn.setVisibility(context instanceof IndexActivity && context.getString(R.string.recommend).equals(bean.Footer) ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind so a recycled card reports its current position and
        // bean rather than those of an earlier row.
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, TujiViewHolder.class);
                if (smartChangeListener != null) {
                    smartChangeListener.onSmartChange(TujiViewHolder.this, TujiViewHolder.this.view, position, bean);
                }

            }
        });
        // Worked sizes, assuming phonewidth 1080 and dip2px giving 3px per dp: gap is 60,
        // width_total is ((1080-60)/3)*2 = 680, and height is 1080*228/521 = 472 after truncation.
        int gap = Utils.dip2px(context, 20);
        int width_total = ((ConstData.phonewidth - gap) / 3) * 2;
        int height = (int) (ConstData.phonewidth * 228 / 521);
        ViewGroup.LayoutParams layoutParams = big1.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width_total;
        big1.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(bean.Photo, big1, MyApplication.initDisplayImageOptions(context));
        // Each small image takes one third of the usable width plus 10dp and half the big height
        // minus 5dp. With the numbers above that is 340+30 = 370 wide and 236-15 = 221 high, so
        // two of them plus 30px add up to the 472px big height.
        int width_small = (ConstData.phonewidth - gap) / 3 + Utils.dip2px(context, 10);
        int height_small = height / 2 - Utils.dip2px(context, 5);
        layoutParams = small1.getLayoutParams();
        layoutParams.height = height_small;
        layoutParams.width = width_small;
        small1.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(bean.Photo2, small1, MyApplication.initDisplayImageOptions(context));

        layoutParams = small2.getLayoutParams();
        layoutParams.height = height_small;
        layoutParams.width = width_small;
        small2.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(bean.Photo3, small2, MyApplication.initDisplayImageOptions(context));

        title.setText(bean.Title);
        changeTextColorBySearchText(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, TujiViewHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);

            }
        });
    }

}
