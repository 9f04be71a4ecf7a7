/*
 * Binds a single title line for a vote header row from either list type, writing the Title of a
 * NewListBean into tv_title and ignoring other bean types.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.model.BaseBean;

import java.util.List;

public class Vode2TitleViewHolder extends BaseViewHolder {
    public TextView tv_title;
    public Vode2TitleViewHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int position, View convertView) {
        tv_title = (TextView) getView(convertView, R.id.tv_title);
    }

    @Override
    public void refreshData(List<NewListBean> mlist,final int position) {
        BaseBean bean = mlist.get(position);
        if(bean instanceof NewListBean){
            NewListBean data = (NewListBean) bean;
            // A null Title leaves whatever text the view already had, which on a recycled row is
            // the previous row's title.
            if (data.Title != null) {
                tv_title.setText(data.Title);
            }
        }
    }

    @Override
    public void refreshNewsData(List<BaseBean> mlist, int position) {
        BaseBean bean = mlist.get(position);
        if (bean instanceof NewListBean){
            NewListBean data = (NewListBean) bean;
            // Here both null and empty titles are skipped, so the old text is kept in either case.
            if(data != null && !TextUtils.isEmpty(data.Title)){
                tv_title.setText(data.Title);
            }
        }
    }
}
