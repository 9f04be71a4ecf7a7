/*
 * Fills a grid with icon-and-caption cells. Position i takes its image resource and caption from
 * index i of the two arrays passed to the constructor, and those arrays replace the field
 * defaults.
 */
package com.torvenia.lznews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.view.CircleImageView;

public class PlatformGridAdapter extends MyBaseAdapter {

	private int[] phone = { R.drawable.jstv, R.drawable.newscenter,R.drawable.city};
	private String[] title1= { "北辰传媒", "云杉资讯", "晴川视界","远帆之声"};

	public PlatformGridAdapter(Context context,int[] phone,String[] title) {
		super(context);
		this.phone=phone;
		this.title1=title;
	}

	@Override
	public int getCount() {
		// The cell count follows the image array only, while captions are indexed by the same
		// position, so the caption array needs at least as many entries.
		return phone.length == 0 ? 0 : phone.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rights_gridview_platform_item, null);
		}
		CircleImageView image = get(convertView, R.id.itemImage);
		TextView title = get(convertView, R.id.itemText);
		// Both widgets are rebound on every call because a reused cell still shows the previous
		// position's image and text.
		image.setImageResource(phone[position]);
		title.setText(title1[position]);
		return convertView;

	}

}
