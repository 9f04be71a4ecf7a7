/*
 * Feeds the expandable list from NetLogUtil.logs. Groups are the URL keys captured at
 * construction, and children are the entries stored under each key, read live from the map. Each
 * child shows its request time colored by status, and tapping it opens NetLogDetailActivity with
 * the URL and the child index.
 */
package com.torvenia.lznews.util.net.logs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.base.MyBaseExpandableAdapter;
import com.torvenia.lznews.util.Utils;

import java.util.List;
import java.util.Set;

public class NetLogAdapter extends MyBaseExpandableAdapter {

    /**
     * Snapshot of the map keys in HashMap iteration order, so the order of the groups is
     * unspecified.
     */
    private String[] urls;

    public NetLogAdapter(Context context) {
        super(context);
        Set<String> keys = NetLogUtil.logs.keySet();
        urls = new String[keys.size()];
        keys.toArray(urls);
    }

    @Override
    public int getGroupCount() {
        return urls == null ? 0 : urls.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<NetLogBean> logs = NetLogUtil.logs.get(urls[groupPosition]);
        return logs == null ? 0 : logs.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.netlog_url_item, null);
        }
        TextView netlog_url_tv = getViewFromHolder(convertView, R.id.netlog_url_tv);
        netlog_url_tv.setText(urls[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Children reuse the group row layout, so both kinds of row share the netlog_url_tv
            // text view.
            convertView = inflater.inflate(R.layout.netlog_url_item, null);
        }
        TextView netlog_url_tv = getViewFromHolder(convertView, R.id.netlog_url_tv);
        View line = getViewFromHolder(convertView, R.id.line);
        ViewGroup.LayoutParams lp = line.getLayoutParams();
        // The divider is 5dp under the last child and 1dp otherwise; with three children, position
        // 2 equals 3 - 1 and gets 5dp.
        lp.height = childPosition == getChildrenCount(groupPosition) - 1 ? Utils.dip2px(context, 5) : Utils.dip2px(context, 1);
        line.setLayoutParams(lp);

        final String url = urls[groupPosition];
        List<NetLogBean> logs = NetLogUtil.logs.get(url);
        final NetLogBean bean = logs.get(childPosition);
        netlog_url_tv.setText(Utils.changeTimestamp2Date(String.valueOf(bean.time)));
        // Green marks a 200 status, and any other code shows red.
        netlog_url_tv.setTextColor(bean.code == 200 ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,NetLogAdapter.class);
                // The detail screen re-reads the list by this index, and addLog inserts new
                // entries at index 0, so the index points at the same entry only while no request
                // for this URL is logged in between.
                context.startActivity(new Intent(context, NetLogDetailActivity.class).putExtra("url", url).putExtra("position", childPosition));
            }
        });

        return convertView;
    }
}
