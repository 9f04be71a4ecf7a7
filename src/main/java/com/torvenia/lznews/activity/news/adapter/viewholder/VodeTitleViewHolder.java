/*
 * Shows the vote header text: both bind paths write the Title of a NewListBean into
 * vote_joinnum_tv.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.model.BaseBean;

import java.util.List;

public class VodeTitleViewHolder extends BaseViewHolder {
    public TextView vote_joinnum_tv;
    public VodeTitleViewHolder(Context context) {
        super(context);
    }

    /**
     * Must run before either refresh method, since both write into the view found here.
     */
    @Override
    public void convertView(int position, View convertView) {
        vote_joinnum_tv = (TextView) getView(convertView, R.id.vote_joinnum_tv);
    }

    @Override
    public void refreshData(List<NewListBean> mlist,final int position) {
        BaseBean bean = mlist.get(position);
        if(bean instanceof NewListBean){
            NewListBean data = (NewListBean) bean;
            vote_joinnum_tv.setText(data.Title);
        }
    }

    @Override
    public void refreshNewsData(List<BaseBean> mlist,int position) {
        BaseBean bean = mlist.get(position);
        // Entries of any other BaseBean type are skipped, leaving the view's current text; unlike
        // the other title holder, a null Title is passed straight to setText.
        if(bean instanceof NewListBean){
            NewListBean data = (NewListBean) bean;
            vote_joinnum_tv.setText(data.Title);
        }
    }
}
