/*
 * Adapter for the "more channels" grid: it keeps the list it is given by reference, so
 * SetChannelDialog's edits to listMore show after notifyDataSetChanged, and dismiss reads the same
 * list back to save it. Each cell shows one channel's name with "=" removed, and recycled cells
 * reuse their TextView through a holder stored as the view's tag.
 */
package com.torvenia.lznews.activity.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.channel.sort.ChannelItem;
import com.torvenia.lznews.base.MyBaseAdapter;

import java.util.List;

@SuppressLint("HandlerLeak")
public class TagAdapter extends MyBaseAdapter {
    /**
     * Holder for a cell's TextView, stored in the cell's tag so a recycled cell does not need
     * findViewById again.
     */
    private final class DataWrapper {
        public TextView mTextView;

        public DataWrapper(TextView textView) {
            mTextView = textView;
        }
    }

    public List<ChannelItem> list;

    public TagAdapter(Context mContext, List<ChannelItem> listMore) {
        super(mContext);
        // The caller's list is stored as is, not copied.
        this.list = listMore;
    }

    public int getCount() {
        return list.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView mTextView = null;
        // A new cell is inflated and its holder attached; a recycled cell reads the holder back
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_photo_board_item, null);
            mTextView = (TextView) convertView.findViewById(R.id.add_photo_borad_item_txt);
            convertView.setTag(new DataWrapper((TextView) mTextView));
        } else {
            DataWrapper dataWrapper = (DataWrapper) convertView.getTag();
            mTextView = dataWrapper.mTextView;
        }
        // "=" is removed only from the displayed text, so "=Foo" shows as "Foo".
        mTextView.setText(list.get(position).getName().replace("=", ""));
        return convertView;
    }
}
