/*
 * Renders one selectable vote option and reports taps to an OnChooseListener. refreshNewsData
 * highlights the row when selectIndex equals the bound position, and otherwise styles it plain
 * grey; selectIndex is a field inherited from BaseViewHolder and seeded by the three-argument
 * constructor. A click only records the position and OptionID and calls the listener. The
 * highlight appears when refreshNewsData next runs for that position on this holder.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.NewsOptionBean;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.List;

public class VodeItemViewHolder extends BaseViewHolder {
    public OnChooseListener chooseListener;
    public TextView vote_title_tv;
    public String OptionID;

    public interface OnChooseListener {
        void choosePosition(int position, String OptionID);
    }

    public VodeItemViewHolder(Context context) {
        super(context);
    }

    public VodeItemViewHolder(Context context, OnChooseListener chooseListener, int selectIndex) {
        super(context);
        this.chooseListener = chooseListener;
        this.selectIndex = selectIndex;
    }

    @Override
    public void convertView(int position, View convertView) {
        vote_title_tv = (TextView) getView(convertView, R.id.vote_title_tv);
    }

    /**
     * Empty: this holder is bound through refreshNewsData only.
     */
    @Override
    public void refreshData(List<NewListBean> mlist, int position) {

    }

    @Override
    public void refreshNewsData(List<BaseBean> mlist, final int position) {
        BaseBean baseBean = mlist.get(position);
        if (baseBean instanceof NewsOptionBean) {
            final  NewsOptionBean bean = (NewsOptionBean) baseBean;
            vote_title_tv.setText(bean.OptionText);
            // The highlight uses red, or grey when ColorFilterImageView.isFilter is set, and
            // pulses the row: it shrinks to 90% over 200ms, then after a 200ms delay grows back to
            // full size over another 200ms.
            if (selectIndex == position) {
                vote_title_tv.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.grey_textview_nofill_radius_shape : R.drawable.red_textview_nofill_radius_shape);
                vote_title_tv.setTextColor(ColorFilterImageView.isFilter ? Color.rgb(138, 150, 162) : Color.rgb(234, 84, 86));
                vote_title_tv.animate().setDuration(200).scaleX(0.9f).scaleY(0.9f);
                vote_title_tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vote_title_tv.animate().setDuration(200).scaleX(1f).scaleY(1.0f);
                    }
                }, 200);
            } else {
                vote_title_tv.setBackgroundResource(R.drawable.grey_textview_nofill_radius_shape);
                vote_title_tv.setTextColor(Color.rgb(138, 150, 162));
            }
            // Reset after each bind so a highlight is applied once. For example, with selectIndex
            // 2 the row at position 2 highlights, and any later bind of this holder is grey until
            // another click sets selectIndex again.
            selectIndex = -1;
            vote_title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, VodeItemViewHolder.class);
                    selectIndex = position;
                    OptionID = bean.OptionID;
                    if (chooseListener != null) {
                        chooseListener.choosePosition(position, OptionID);
                    }
                }
            });
        }
    }

}
