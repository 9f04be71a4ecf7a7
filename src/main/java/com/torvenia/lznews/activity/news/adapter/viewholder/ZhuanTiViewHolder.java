/*
 * Builds a topic card: a header with a title and an optional colored label, a list of linked
 * sub-articles and an enter button. convertView stores the fixed child views. refreshData clears
 * ll_content and inflates one zhuanti_item_adapter row per entry of the bean's SubList, each with
 * its own image, title, source line, label and click target. The header title and the enter button
 * both redirect to the parent bean through BannerRedirectUtil, while each row redirects to its own
 * SubList entry.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZhuanTiViewHolder extends BaseViewHolder {
    private TextView tv_title;
    private ShapeTextview type_tv;
    private TextView topic_news_content;
    private LinearLayout ll_content;
    private TextView tv_enter_zhaunti;
    private View view1;

    public ZhuanTiViewHolder(Context context) {
        super(context);
    }


    @Override
    public void convertView(int position, View convertView) {
        view1 = convertView;
        type_tv = (ShapeTextview) getView(convertView, R.id.type_tv);
        tv_title = (TextView) getView(convertView, R.id.tv_title);
        ll_content = (LinearLayout) getView(convertView, R.id.ll_content);
        tv_enter_zhaunti = (TextView) getView(convertView, R.id.tv_enter_zhaunti);
    }

    @Override
    public void refreshData(List<NewListBean> mlist, final int position) {
        final NewListBean bean = mlist.get(position);
        ll_content.removeAllViews();//移除所有子View，防止重新初始化的时候item被重复创建
        // A null or empty SubList leaves ll_content with no rows.
        if(bean.SubList != null && bean.SubList.size() >0){
            for (int i =0;i< bean.SubList.size();i++){
                // Rows are inflated with a null parent, so LayoutInflater ignores the layout_
                // attributes of the row root, and addView later gives it the LinearLayout's
                // default params.
                View view = LayoutInflater.from(context).inflate(R.layout.zhuanti_item_adapter,null);
                // topic_news_content is a field reassigned on each pass, so after the loop it
                // refers to the last row's source text view.
                topic_news_content = (TextView) getView(view, R.id.topic_news_content);
                // subListBean is final per iteration, so each row's listener keeps its own entry.
                final NewListBean subListBean = bean.SubList.get(i);
                RecyclingImageView topic_imageview = (RecyclingImageView) getView(view, R.id.topic_imageview);
                TextView topic_news_title = (TextView) getView(view, R.id.topic_news_title);
                ShapeTextview childType_tv = (ShapeTextview) getView(view, R.id.type_tv);
                // An empty Title or DocFrom leaves the text defined in the freshly inflated row
                // layout.
                if (!TextUtils.isEmpty(subListBean.Title))
                    topic_news_title.setText(subListBean.Title);
                if(!TextUtils.isEmpty(subListBean.DocFrom)){
                    topic_news_content.setText(subListBean.DocFrom);
                }
                changeTextColorBySearchText(view);
                // Same label rule as the header: the label is shown with the FooterColor outline
                // and text only when checkStringIsNull returns true for Footer, which needs
                // FooterColor to parse as hex after '#'.
                if (JsonUtils.checkStringIsNull(subListBean.Footer)) {
                    childType_tv.setVisibility(View.VISIBLE);
                    childType_tv.setText(subListBean.Footer);
                    childType_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.parseColor("#" + subListBean.FooterColor));
                    childType_tv.setTextColor(Color.parseColor("#" + subListBean.FooterColor));
                } else {
                    childType_tv.setVisibility(View.GONE);
                }
                // Thumbnails are a third of the phone width minus 30dp wide, with a height of 0.7
                // times that width; at 1080 and 3px per dp that is 990/3 = 330 by 231.
                ViewGroup.LayoutParams lp3 = topic_imageview.getLayoutParams();
                lp3.width =(ConstData.phonewidth - Utils.dip2px(context, 30)) / 3;
                double scale = 0.7;
                lp3.height = (int) (lp3.width*scale);
                topic_imageview.setLayoutParams(lp3);
                ImageLoader.getInstance().displayImage(subListBean.Photo, topic_imageview,
                        MyApplication.initDisplayImageOptions(context));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ZhuanTiViewHolder.class);
                        BannerRedirectUtil.redirectByType(context, subListBean);
                    }
                });
                ll_content.addView(view);

            }
        }

        tv_title.setText(bean.Title);

        // Default blue text color, overwritten by FooterColor whenever the label is shown.
        type_tv.setTextColor(Color.rgb(84, 172, 235));
        if (JsonUtils.checkStringIsNull(bean.Footer)) {
            type_tv.setVisibility(View.VISIBLE);
            type_tv.setText(bean.Footer);
            type_tv.setTextColor(Color.parseColor("#" + bean.FooterColor));
            type_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.parseColor("#" + bean.FooterColor));
        } else {
            type_tv.setVisibility(View.GONE);
        }
        // Applied to the card root after all rows are added, in addition to the per-row calls
        // above.
        changeTextColorBySearchText(view1);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ZhuanTiViewHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
        tv_enter_zhaunti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ZhuanTiViewHolder.class);
                BannerRedirectUtil.redirectByType(context, bean);
            }
        });
    }

}
