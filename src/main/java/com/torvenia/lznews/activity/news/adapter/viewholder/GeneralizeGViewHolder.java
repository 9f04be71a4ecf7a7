/*
 * Binds a promotional banner row whose image height is fixed once in convertView from the screen
 * width. Both refresh paths funnel into initData: refreshData serves NewListBean lists, and
 * refreshNewsData serves mixed BaseBean lists, where items of other types leave the row untouched.
 * initData sets the coloured footer tag, title, summary and image, and routes taps to
 * BannerRedirectUtil.redirectByType.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通告
 */

public class GeneralizeGViewHolder extends BaseViewHolder {
    public RecyclingImageView bigimg;
    public TextView bigtitle;
    public TextView bigsummary;
    private RelativeLayout footlayout;
    private ShapeTextview type_tv;
    public View view;


    public GeneralizeGViewHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int position, View view) {
        this.view = view;
        bigimg = getView(view, R.id.bigimg);
        footlayout = getView(view, R.id.footlayout);
        type_tv = getView(view, R.id.type_tv);
        bigtitle = getView(view, R.id.bigtitle);
        bigsummary = getView(view, R.id.bigsummary);
        ViewGroup.LayoutParams lp = bigimg.getLayoutParams();
        // Keeps a 690:180 ratio over the width less 20dp. Multiplying before dividing avoids
        // truncating early: for example, (1080-60)*180/690 = 266 with integer division.
        lp.height = (MyApplication.width - Utils.dip2px(context, 20)) * 180 / 690;
        bigimg.setLayoutParams(lp);
    }

    @Override
    public void refreshData(List<NewListBean> rspdatas, int position) {
        NewListBean bean = rspdatas.get(position);
        initData(bean);
    }

    @Override
    public void refreshNewsData(List<BaseBean> rspdatas, int position) {
        BaseBean baseBean = rspdatas.get(position);
        if (baseBean instanceof NewListBean) {
            NewListBean bean = (NewListBean) baseBean;
            initData(bean);
        }
    }

    private void initData(final NewListBean bean) {
        // Uses TextUtils.isEmpty, so both null and empty Footer values hide the tag. The border
        // width here is 2, against 1 in the other holders.
        if (!TextUtils.isEmpty(bean.Footer)) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText(bean.Footer);
            type_tv.setBgStyle(0, Utils.dip2px(context, 4), 2, Color.parseColor("#" + bean.FooterColor));
            type_tv.setTextColor(Color.parseColor("#" + bean.FooterColor));
        } else {
            type_tv.setVisibility(View.GONE);
        }
        bigtitle.setText(bean.Title);
        changeTextColorBySearchText(view);
        // The summary is visible only when ShowType is 4, although its text is always set.
        bigsummary.setVisibility(bean.ShowType == 4 ? View.VISIBLE : View.GONE);
        bigsummary.setText(bean.Summary);
        // Loads the photo through Universal Image Loader with the app's shared display options,
        // not through Glide.
        ImageLoader.getInstance().displayImage(bean.Photo,
                bigimg,
                MyApplication.initDisplayImageOptions(context));
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, GeneralizeGViewHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }
}
