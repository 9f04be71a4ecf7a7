/*
 * Holder for a row that binds nothing: convertView and refreshData are both empty, so the row
 * shows only what its layout defines.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.torvenia.lznews.activity.news.model.NewListBean;

import java.util.List;

public class TitleViewHolder extends BaseViewHolder{

    public TitleViewHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int position, View convertView) {

    }

    @Override
    public void refreshData(List<NewListBean> list, int position) {

    }
}
