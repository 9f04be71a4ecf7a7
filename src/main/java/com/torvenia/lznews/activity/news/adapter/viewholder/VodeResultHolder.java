/*
 * Shows one vote result row: the option text, its share of all votes as a percentage with two
 * decimals, and a bar whose width grows with that share. The constructor fixes the total vote
 * count and the voter's chosen OptionID for every row, and refreshNewsData computes each row from
 * its NewsResultOptionBean.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.NewsResultOptionBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class VodeResultHolder extends BaseViewHolder {
    public TextView vote_num_tv, vote_title_tv;
    public View vote_num_view;
    private String OptionID;
    private double VoteCount;
    private int maxWidth, unitWidth;

    public VodeResultHolder(Context context, String Option, String Vote_Count) {
        super(context);
        // maxWidth is the screen width minus 100dp, and unitWidth is one percent of it, truncated.
        // At width 1080 and 3px per dp that is 780 and 7, so a 100% bar is 700px.
        maxWidth = MyApplication.width - Utils.dip2px(context, 100);
        unitWidth = maxWidth / 100;
        // An empty total leaves VoteCount at 0.0, and every percentage is then taken as 0.
        if (!TextUtils.isEmpty(Vote_Count)) {
            // A non-numeric total makes Double.parseDouble throw NumberFormatException.
            VoteCount = Double.parseDouble(Vote_Count);
        }
        OptionID = Option;
    }

    @Override
    public void convertView(int position, View convertView) {
        vote_title_tv = (TextView) getView(convertView, R.id.vote_title_tv);
        vote_num_view = getView(convertView, R.id.vote_num_view);
        vote_num_tv = (TextView) getView(convertView, R.id.vote_num_tv);
    }

    @Override
    public void refreshData(List<NewListBean> mlist, int position) {

    }

    @Override
    public void refreshNewsData(List<BaseBean> mlist, int position) {
        BaseBean baseBean = mlist.get(position);
        if (baseBean instanceof NewsResultOptionBean) {
            NewsResultOptionBean bean = (NewsResultOptionBean) baseBean;
            vote_title_tv.setText(bean.OptionText);
            DecimalFormat df = new DecimalFormat("#.00");
            // For example, 3 of 12 votes gives 25.0, shown as 25.00%; 1 of 3 gives 33.333...,
            // shown as 33.33%.
            double percent = VoteCount > 0 ? Double.valueOf(bean.OptionCount) / VoteCount * 100 : 0;
            String format = df.format(percent);
            vote_num_tv.setText(format + "%");
            // The option matching the constructor's OptionID gets the red filled bar, and every
            // other option gets the grey one.
            vote_num_view.setBackgroundResource(OptionID.equals(bean.OptionID) ? R.drawable.red_textview_fill_radius_shape : R.drawable.grey_textview_fill_radius_shape);
            ViewGroup.LayoutParams layoutParams = vote_num_view.getLayoutParams();
            // The bar width is the computed percentage times unitWidth. For example, 25.00*7 =
            // 175px.
            layoutParams.width = (int) (unitWidth * percent);
            vote_num_view.setLayoutParams(layoutParams);
        }
    }

}
