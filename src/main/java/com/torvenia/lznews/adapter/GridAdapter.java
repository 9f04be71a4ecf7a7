/*
 * Grid adapter that shows one circular image and one title per position, taken from two parallel
 * arrays. The constructor's arrays replace the built-in defaults. getCount follows the image
 * array, so the title array must be at least as long. Rows reuse convertView and find their
 * children through MyBaseAdapter's get(view, id).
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

public class GridAdapter extends MyBaseAdapter{

    private int phone1[] = {R.drawable.xinshikong, R.drawable.lingjuli, R.drawable.zhengfeng, R.drawable.sanliulong, R.drawable.xinwenyan};
    private String title1[] = {"《江苏新时空》", "《零距离》", "《政风热线》", "《新闻360》", "《新闻眼》"};
    public GridAdapter(Context context, int p[],String t[]) {
        super(context);
        // Arrays are stored by reference; a null image array makes getCount throw.
        this.phone1=p;
        this.title1=t;
    }

    @Override
    public int getCount() {
        return (phone1.length == 0) ? 0 : phone1.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rights_gridview_item, null);
        }
        CircleImageView image_phone = (CircleImageView) get(convertView, R.id.itemImage);
        TextView news_title = (TextView) get(convertView, R.id.itemText);
        // position indexes both arrays in step, so entry i of each belongs to the same cell.
        image_phone.setImageResource(phone1[position]);
        news_title.setText(title1[position]);
        return convertView;
    }
}
