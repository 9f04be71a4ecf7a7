/*
 * Binds RightsUnitBean items into rights_main_item rows. Each row shows a picture loaded with
 * Glide or a status-coloured default, the title, content with extra line spacing, the comment
 * count and a status badge, and tapping a row opens RightsDetailActivity for that item.
 * setDataList swaps in the caller's list, and getView reads it by position. Rows are recycled
 * through a ViewHandle kept in the view's tag.
 */
package com.torvenia.lznews.activity.right.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.fragment.RightsDetailActivity;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;

import java.util.List;

public class RightsTopAdapter extends BaseAdapter{
	
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private static final String TAG = "ImageGridFragment";
	
	private Context context;
	private List<RightsUnitBean> dataList;
	
    private int mImageThumbSize;
    private int mImageThumbSpacing;
	
	public RightsTopAdapter(Context context){
		this.context = context;

	}
	
	
	/**
	 * Keeps the caller's list reference; nothing here tells the list view to refresh after it
	 * changes.
	 */
	public void setDataList(List<RightsUnitBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Zero rows while no list has been set.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHandle viewHandle = null;
		if(convertView == null){
			viewHandle = new ViewHandle();
			convertView = LayoutInflater.from(context).inflate(R.layout.rights_main_item, null);
			viewHandle.hot_rights_imageview = (RecyclingImageView)convertView.findViewById(R.id.hot_rights_imageview);
			// The handle's result_imageview field holds the view with id result_textview, which is
			// the badge showing the status text.
			viewHandle.result_imageview = (TextView)convertView.findViewById(R.id.result_textview);
			viewHandle.topic_news_title = (TextView)convertView.findViewById(R.id.topic_news_title);
			viewHandle.topic_news_content = (TextView)convertView.findViewById(R.id.topic_news_content);
			viewHandle.num_textview = (TextView)convertView.findViewById(R.id.num_textview);
			convertView.setTag(viewHandle);
		}else{
			viewHandle = (ViewHandle)convertView.getTag();
		}
		final RightsUnitBean rightsUnitBean = dataList.get(position);
		int status = rightsUnitBean.getStatus();
		
		// A null or empty image URL falls back to a status-coloured default; any other value goes
		// to Glide.
		if(rightsUnitBean.getImg_url() != null && !rightsUnitBean.getImg_url().isEmpty()){//加载配图
			// An exception thrown while starting the Glide request is printed, and the row keeps
			// whatever image it had.
			try{
				Glide.with(context).load(rightsUnitBean.getImg_url()).into(viewHandle.hot_rights_imageview);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// Clearing Glide's request on this view first stops an earlier row's image from
			// landing after the default is set.
			Glide.clear(viewHandle.hot_rights_imageview);
			// Status 0, 1 and 2 give green, red and grey; any other value sets no default after
			// the clear.
			switch(status){
				case 0:
					viewHandle.hot_rights_imageview.setImageResource(R.drawable.right_green);
					break;
				case 1:
					viewHandle.hot_rights_imageview.setImageResource(R.drawable.right_red);
					break;
				case 2:
					viewHandle.hot_rights_imageview.setImageResource(R.drawable.right_grey);
					break;
			}
		}
		
		
		String title = rightsUnitBean.getTitle();
		// Only null falls back to null_title; an empty string is displayed as it is.
		if(title == null){
			title = context.getString(R.string.null_title);
		}
		viewHandle.topic_news_title.setText(title);
		viewHandle.topic_news_content.setText(rightsUnitBean.getContent());
		// Line height becomes height × 1.1 + 1 px, so 30 px lines become 34 px.
		viewHandle.topic_news_content.setLineSpacing(1F, 1.1F);//行间距
		viewHandle.num_textview.setText(rightsUnitBean.getComment_count());
		// The badge mapping matches the default pictures: 0 is green with result_1, 1 is red with
		// result_2, and 2 is grey with result_3.
		if(status == 0){
			viewHandle.result_imageview.setBackgroundResource(R.drawable.result_green);
			viewHandle.result_imageview.setText(R.string.result_1);
		} else if(1 == status){
			viewHandle.result_imageview.setBackgroundResource(R.drawable.result_red);
			viewHandle.result_imageview.setText(R.string.result_2);
		} else if(2 == status){
			viewHandle.result_imageview.setBackgroundResource(R.drawable.result_grey);
			viewHandle.result_imageview.setText(R.string.result_3);
		}
		// The listener is rebound on each call so a recycled row opens the bean at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CrashTrail.getInstance().onClickEventEnter(view, RightsTopAdapter.class);
				Intent intent = new Intent(context, RightsDetailActivity.class);
				intent.putExtra("rightsUnitBean", rightsUnitBean);
				context.startActivity(intent);
			}
		});	
		
      	return convertView;
	}
	
	class ViewHandle {
		TextView topic_news_title;
		TextView topic_news_content;
		TextView num_textview;
		RecyclingImageView hot_rights_imageview;
		TextView result_imageview;
		LinearLayout hot_rights_item;
		LinearLayout hot_rights_layout;
	}
}
