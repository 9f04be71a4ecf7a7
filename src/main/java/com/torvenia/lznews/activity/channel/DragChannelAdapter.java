/*
 * Adapter over the caller's channel list, shown in the drag grid. remove and addData change that
 * same list, so a drop is a remove followed by an insert at the target.
 */
package com.torvenia.lznews.activity.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.channel.sort.ChannelItem;
import com.torvenia.lznews.base.MyBaseAdapter;

import java.util.List;

/**
 * The user's channels in SetChannelDialog's drag grid; a drop moves one by remove and addData.
 */
public class DragChannelAdapter extends MyBaseAdapter {

    public List<ChannelItem> list;

    public DragChannelAdapter(Context context, List<ChannelItem> list) {
        super(context);
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Neither edit calls notifyDataSetChanged, so the grid shows the change only after the caller
     * refreshes it.
     */
    public void remove(ChannelItem item) {
        list.remove(item);
    }

    public void addData(int position, ChannelItem item) {
        list.add(position, item);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drag_channel_item, null);
        }
        TextView name = get(convertView, R.id.drag_channel_item_txt);
        // Every "=" is stripped from the shown name, e.g. "Sports=" shows as "Sports".
        name.setText(list.get(position).getName().replace("=", ""));
        return convertView;
    }
}
