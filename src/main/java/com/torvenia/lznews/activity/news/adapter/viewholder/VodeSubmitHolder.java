/*
 * Binds the vote submit button and forwards its taps to an OnCommitListener.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.List;

public class VodeSubmitHolder extends BaseViewHolder {
    public OnCommitListener commitListener;
    public TextView vote_commit_tv;

    public interface OnCommitListener {
        void commit();
    }

    public VodeSubmitHolder(Context context) {
        super(context);
    }

    /**
     * With the one-argument constructor commitListener stays null, so taps reach only the
     * CrashTrail call.
     */
    public VodeSubmitHolder(Context context, OnCommitListener commitListener) {
        super(context);
        this.commitListener = commitListener;
    }

    @Override
    public void convertView(int position, View convertView) {
        vote_commit_tv = (TextView) getView(convertView, R.id.vote_commit_tv);
        // The grey outline and black text are applied only when ColorFilterImageView.isFilter is
        // set; otherwise the layout's own styling is kept.
        if (ColorFilterImageView.isFilter) {
            vote_commit_tv.setBackgroundResource(R.drawable.grey_textview_nofill_radius_shape);
            vote_commit_tv.setTextColor(Color.BLACK);
        }
    }

    /**
     * Empty: the button is wired only in refreshNewsData, so a holder bound solely through
     * refreshData has no click handler.
     */
    @Override
    public void refreshData(List<NewListBean> mlist, int position) {

    }

    @Override
    public void refreshNewsData(List<BaseBean> mlist, int position) {
        // The bean list and position are not read; each bind just attaches a fresh listener that
        // calls commit().
        vote_commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, VodeSubmitHolder.class);
                if (commitListener != null) {
                    commitListener.commit();
                }

            }
        });
    }

}
