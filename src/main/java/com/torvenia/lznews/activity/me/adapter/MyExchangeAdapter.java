/*
 * Binds exchange records to list rows, inflating a row only when none is recycled and looking up
 * its image and two text views on every bind. Each row shows the record's title, a "兑换日期" label
 * followed by its operation time, and its photo loaded through Glide with a placeholder. setData
 * swaps in a new list and refreshes the rows.
 */
package com.torvenia.lznews.activity.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.ExchangeBean;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeAdapter extends MyBaseAdapter {
	private List<ExchangeBean> list = new ArrayList<ExchangeBean>();

	public MyExchangeAdapter(Context context, List<ExchangeBean> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.collection_adapter_item, null);
		}
		RecyclingImageView image_phone = (RecyclingImageView)get(convertView, R.id.image);		
		TextView title = (TextView) get(convertView, R.id.tv_title);
		TextView content = (TextView) get(convertView, R.id.tv_content);

		// A null Title throws here, since nothing in this method catches exceptions.
		title.setText(list.get(position).Title.toString());
		content.setText("兑换日期" + "   "+  list.get(position).OperationTime);
		
		Glide.with(context).load(list.get(position).Photo)
        .placeholder(R.drawable.list_default).into(image_phone);
		
		return convertView;
	}
	
	public void setData(List<ExchangeBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
