/*
 * Renders each region name as a text cell, drawing the entry that equals the current selection
 * with a red outline and red text and every other entry with a dark outline and gray text. The
 * constructor takes both the names to list and the selected name, and getView reuses a recycled
 * cell when one is passed in, fetching the label through the base adapter's get helper.
 */
package com.torvenia.lznews.activity.natives.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.base.MyBaseAdapter;

/**
 * 选择地区窗口适配器
 */
public class NativeSelectActivityAdapter extends MyBaseAdapter
{
	/**
	 * The constructor always replaces this array with its argument, so these initial values are
	 * not what the list shows.
	 */
	private String[] city_name = {"全部","南京","苏州","无锡","常州","镇江","南通","泰州","扬州","盐城","淮安 ","宿迁","连云港","徐州"};

	private String cityName;
	
	
	public NativeSelectActivityAdapter(Context context,String[] city_name,String cityName)
	{
		super(context);
		this.city_name = city_name;
		this.cityName = cityName;
	}
	
	@Override
	public int getCount() 
	{
		return (city_name.length == 0 ? 0 : city_name.length);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			// Inflation happens only for a new cell, and recycled cells get their text and colors
			// reset below.
			convertView = LayoutInflater.from(context).inflate(R.layout.city_adapter_item, null);
		}
		
		TextView name = (TextView) get(convertView, R.id.tv_name);
		
		name.setText(city_name[position]);
		
		// Uses an exact string match, so cityName must be non-null and match an array entry
		// character for character to be highlighted.
		if(cityName.equals(city_name[position]))
		{
			name.setBackgroundResource(R.drawable.red_textview_nofill_radius_shape);
			name.setTextColor(Color.parseColor("#ea5455"));
		}
		else
		{
			name.setBackgroundResource(R.drawable.black_textview_nofill_radius_shape);
			name.setTextColor(Color.parseColor("#8C959E"));
		}
		return convertView;
	}
}
