/*
 * Binds a list of RightsUnitBean items into right_1_leastnews_item rows. Each row shows the title,
 * the content, the comment count and a status badge and icon, and tapping a row opens
 * RightsDetailActivity for that item. Callers supply the list through setDataList, which only
 * swaps the reference and does not call notifyDataSetChanged. getView reads that same list by
 * position and recycles row views through a ViewHandle kept as the view's tag.
 */
package com.torvenia.lznews.activity.right.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.fragment.RightsDetailActivity;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;

import java.util.List;

public class RightsLeastAdapter extends BaseAdapter{

	private Context context;
	private List<RightsUnitBean> dataList;
	
	public RightsLeastAdapter(Context context){
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later getView calls read whatever that
	 * list then holds.
	 */
	public void setDataList(List<RightsUnitBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list, before setDataList has run, counts as zero rows, so no row is requested
		// from it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHandle viewHandle = null;
		
		// Child views are inflated and looked up only for a fresh row. A recycled row reuses the
		// handle stored in its tag, which is why setTag follows the lookups.
		if(convertView == null){
			viewHandle = new ViewHandle();
			convertView = LayoutInflater.from(context).inflate(R.layout.right_1_leastnews_item, null);
			viewHandle.topic_imageview = (ImageView)convertView.findViewById(R.id.topic_imageview);
			viewHandle.result_imageview = (TextView)convertView.findViewById(R.id.result_imageview);
			viewHandle.topic_news_title = (TextView)convertView.findViewById(R.id.topic_news_title);
			viewHandle.topic_news_content = (TextView)convertView.findViewById(R.id.topic_news_content);
			viewHandle.num_textview = (TextView)convertView.findViewById(R.id.num_textview);
			convertView.setTag(viewHandle);
		}else{
			viewHandle = (ViewHandle)convertView.getTag();
		}
		final RightsUnitBean rightsUnitBean = dataList.get(position);
		int status = rightsUnitBean.getStatus();
		String title = rightsUnitBean.getTitle();
		// Only null is replaced by the null_title placeholder; an empty title is shown as empty.
		if(title == null){
			title = context.getString(R.string.null_title);
		}
		viewHandle.topic_news_title.setText(title);
		viewHandle.topic_news_content.setText(rightsUnitBean.getContent());
		viewHandle.num_textview.setText(rightsUnitBean.getComment_count());
		// Status 2, 1 and 0 pick a grey, red or green badge and icon, with the texts result_3,
		// result_2 and result_1. Any other value matches no branch and leaves whatever a recycled
		// row last showed.
		if(2 == status){
			viewHandle.result_imageview.setBackgroundResource(R.drawable.result_grey);
			viewHandle.topic_imageview.setBackgroundResource(R.drawable.right_grey);
			viewHandle.result_imageview.setText(R.string.result_3);
		} else if(1 == status){
			viewHandle.result_imageview.setBackgroundResource(R.drawable.result_red);
			viewHandle.topic_imageview.setBackgroundResource(R.drawable.right_red);
			viewHandle.result_imageview.setText(R.string.result_2);
		} else if(status == 0){
			viewHandle.result_imageview.setBackgroundResource(R.drawable.result_green);
			viewHandle.topic_imageview.setBackgroundResource(R.drawable.right_green);
			viewHandle.result_imageview.setText(R.string.result_1);
		}
		convertView.setBackgroundResource(R.drawable.votelistitem_selector);
		// A new listener is set on every bind so a recycled row opens the bean it now displays.
		// The bean is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CrashTrail.getInstance().onClickEventEnter(view, RightsLeastAdapter.class);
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
		ImageView topic_imageview;
		TextView result_imageview;
		TextView result_textview;
	}
	
}
