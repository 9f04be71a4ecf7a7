/*
 * Binds a live-stream card: a full-width banner image, the stream title, a status label and, for
 * scheduled streams, the start time. convertView looks up the child views and fixes the banner
 * size and divider color once per view, using isLiveMenu from the constructor. refreshData then
 * fills them from the NewListBean at the given position and makes the whole card open that bean
 * through BannerRedirectUtil.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoLiveHolder extends BaseViewHolder {
    public ImageView live_imagview;
    public TextView liveinteract_tv, livetime_tv;
    public ShapeTextview livetype_tv;
    /**
     * item分割线
     */
    public View line;
    private View view;
    public View liveitem;
    private boolean isLiveMenu;

    /**
     * isLiveMenu only affects the divider color chosen in convertView.
     */
    public VideoLiveHolder(Context context, boolean isLiveMenu) {
        super(context);
        this.isLiveMenu = isLiveMenu;
    }

    @Override
    public void convertView(int position, View convertView) {
        this.view = convertView;
        live_imagview = (ImageView) getView(convertView, R.id.live_imagview);
        liveinteract_tv = (TextView) getView(convertView, R.id.liveinteract_tv);
        livetype_tv = (ShapeTextview) getView(convertView, R.id.livetype_tv);
        livetime_tv = (TextView) getView(convertView, R.id.livetime_tv);
        liveitem = getView(convertView, R.id.liveitem);
        line = getView(convertView, R.id.item_bottom_line);
        // The banner spans the full phone width at a 690:200 aspect ratio; at phonewidth 1080 the
        // height is 1080*200/690 = 313 after integer truncation, and CENTER_CROP fills that box by
        // cropping the image.
        live_imagview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams lp = live_imagview.getLayoutParams();
        lp.width = ConstData.phonewidth;
        lp.height = ConstData.phonewidth * 200 / 690;
        live_imagview.setLayoutParams(lp);
        // The divider is always shown, white in the live menu and light grey (241,241,241)
        // elsewhere.
        line.setVisibility(View.VISIBLE);
        line.setBackgroundColor(isLiveMenu ? Color.WHITE : Color.rgb(241, 241, 241));
    }

    @Override
    public void refreshData(List<NewListBean> mlist, int position) {
        final NewListBean bean = mlist.get(position);
        // The label background is grey when ColorFilterImageView.isFilter is set or
        // checkStringIsNull rejects FooterColor. Only otherwise is FooterColor parsed as a hex
        // color after a '#' prefix. The text is white in both cases.
        livetype_tv.setBgStyle(ColorFilterImageView.isFilter || !JsonUtils.checkStringIsNull(bean.FooterColor) ? context.getResources().getColor(R.color.greytext) : Color.parseColor("#" + bean.FooterColor), Utils.dip2px(context, 4), 0, 0);
        livetype_tv.setTextColor(Color.WHITE);
        String RoomStatus = bean.Footer;
        int livetype = -1;// 0为直播预告
        // Footer holds the room status text. livetype becomes 0 only when it equals the live_book
        // string resource, and only then is LiveStartTime shown next to the label.
        if (JsonUtils.checkStringIsNull(RoomStatus)) {
            if (context.getString(R.string.live_book).equals(RoomStatus)) {
                livetype = 0;
            }
            if (livetype == 0) {
                livetime_tv.setVisibility(View.VISIBLE);
                livetime_tv.setText(bean.LiveStartTime);
            } else {
                livetime_tv.setVisibility(View.GONE);
            }
            livetype_tv.setText(RoomStatus);
            livetype_tv.setVisibility(View.VISIBLE);
        } else {
            // The label and start time are hidden here; the other branch shows the label again.
            livetype_tv.setVisibility(View.GONE);
            livetime_tv.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(bean.Photo, live_imagview,
                MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }
                });
        liveinteract_tv.setText(bean.Title);
        changeTextColorBySearchText(view);
        // The click listener is rebound on each bind so it opens the bean currently shown in this
        // recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VideoLiveHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }

}
