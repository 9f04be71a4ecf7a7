/*
 * Lays out topics in rows of six title tiles: row n shows dataList entries 6n to 6n+5, and tiles
 * past the end of the list are hidden. Tile sizes are computed once per inflated row from
 * MyApplication.width and the caller-supplied height h. Tapping a tile opens TopicDetailActivity
 * for that topic.
 */
package com.torvenia.lznews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.TopicDetailActivity;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.ArrayList;

public class TopicAdapter extends MyBaseAdapter {

    public ArrayList<NewListBean> dataList;
    /**
     * Reference row height; each tile's height is h multiplied by a fixed share out of 720.
     */
    public int h;

    public TopicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (dataList != null && !dataList.isEmpty()) {
            count = dataList.size();
            // Ceiling division by six: 13 topics give 13 / 6 = 2 full rows plus 1 partial row, so
            // 3 rows, while 12 topics give exactly 2.
            count = count % 6 == 0 ? count / 6 : count / 6 + 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.topic_item, null);
            view.setTag(holder);
            holder.tv1 = getView(view, R.id.tv1);
            holder.tv2 = getView(view, R.id.tv2);
            holder.tv3 = getView(view, R.id.tv3);
            holder.tv4 = getView(view, R.id.tv4);
            holder.tv5 = getView(view, R.id.tv5);
            holder.tv6 = getView(view, R.id.tv6);

            // Full-width tiles lose 20dp to horizontal margins, and half-width tiles split what is
            // left after 30dp. With h = 720, tv1 is 183px high. Sizes are set only on inflation
            // because they don't depend on position.
            setSize(holder.tv1, MyApplication.width - Utils.dip2px(context, 10 * 2), h * 183 / 720);
            setSize(holder.tv2, (MyApplication.width - Utils.dip2px(context, 10 * 3)) / 2, h * 189 / 720);
            setSize(holder.tv3, (MyApplication.width - Utils.dip2px(context, 10 * 3)) / 2, h * 130 / 720);
            setSize(holder.tv4, (MyApplication.width - Utils.dip2px(context, 10 * 3)) / 2, h * 142 / 720);
            setSize(holder.tv5, (MyApplication.width - Utils.dip2px(context, 10 * 3)) / 2, h * 201 / 720);
            // tv6 also loses 20dp from its share of h.
            setSize(holder.tv6, MyApplication.width - Utils.dip2px(context, 10 * 2), (h * 127 / 720 - Utils.dip2px(context, 10 * 2)));
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every bind rewrites all six tiles. A row recycled from a full position therefore hides
        // its extra tiles when it is reused for the last, partial row.
        setTextValue(holder.tv1, position * 6);
        setTextValue(holder.tv2, position * 6 + 1);
        setTextValue(holder.tv3, position * 6 + 2);
        setTextValue(holder.tv4, position * 6 + 3);
        setTextValue(holder.tv5, position * 6 + 4);
        setTextValue(holder.tv6, position * 6 + 5);


        return view;
    }

    /**
     * Changes the existing LayoutParams in place, so the view must already have params from its
     * parent in the inflated layout.
     */
    private void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    private void setTextValue(TextView tv, int index) {
        // An out-of-range index, which can only occur in the last row, hides the tile with GONE
        // instead of leaving an old title on screen.
        if (index < dataList.size()) {
            final NewListBean bean = dataList.get(index);
            tv.setVisibility(View.VISIBLE);
            tv.setText(bean.Title);
            // In filter mode the tile gets a grey background; otherwise its background is left as
            // it is.
            if (ColorFilterImageView.isFilter) {
                tv.setBackgroundColor(context.getResources().getColor(R.color.greyastorbg));
            }
            // A new listener capturing this bean is attached at each bind, so a recycled tile
            // opens the topic it currently shows.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, TopicAdapter.class);
                    // Passes the topic's GlobalID as the "id" extra. The cast on the next line
                    // requires the adapter's context to be an Activity.
                    context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("id", bean.GlobalID));
                    ((Activity) context).overridePendingTransition(R.anim.right_slide_in, 0);
                }
            });
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        TextView tv1, tv2, tv3, tv4, tv5, tv6;
    }
}
