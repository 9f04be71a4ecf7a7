/*
 * Shows live messages as rows of avatar, user name and plain message text, appending each new bean
 * at the end and refreshing the list.
 */
package com.torvenia.lznews.activity.videolive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.videolive.model.LiveInteractMsgBean;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveMsgAdapter extends MyBaseAdapter {

    public LiveMsgAdapter(Context context) {
        super(context);
    }

    /**
     * Null counts as empty. addNewMsg creates the list lazily, and callers may also assign it
     * directly.
     */
    public List<LiveInteractMsgBean> list;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void addNewMsg(LiveInteractMsgBean bean) {
        if (list == null) {
            list = new ArrayList<LiveInteractMsgBean>();
        }
        list.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled, and all three views are rewritten each time, so nothing from an
        // earlier position remains.
        if (view == null) view = inflater.inflate(R.layout.live_msg_item, null);

        ImageView userimageview = get(view, R.id.userimageview);
        TextView username_tv = get(view, R.id.username_tv);
        TextView msg_tv = get(view, R.id.msg_tv);

        LiveInteractMsgBean bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.pic, userimageview);
        username_tv.setText(bean.name);
        // Name and message are set as plain text, so no HTML is interpreted here.
        msg_tv.setText(bean.msg);

        return view;
    }
}
