/*
 * Lists related topics by subject. When one is tapped, it posts a message with what 0 and the
 * topic id to the Handler given through setHandler. The adapter does no navigation itself, so the
 * Handler's owner decides what a tap does. setHandler must be called before any row is tapped,
 * because the click listener uses handler directly.
 */
package com.torvenia.lznews.activity.right.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewsSubjectDetailBean;

import java.util.List;

/**
 * 
 * 相关专题适配器
 * 
 */
public class RelativeNewsAdapter extends BaseAdapter {

	List<NewsSubjectDetailBean> dataList;

	private Context context;
	private Handler handler;

	public RelativeNewsAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<NewsSubjectDetailBean> dataList) {
		this.dataList = dataList;
	}

	/**
	 * This handler receives the tap messages, so it must be set before rows can be clicked.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Returns 0 until setDataList is given a list.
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
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHandle viewHandle = null;
		// Inflates only when no view is recycled, and caches the TextView in the tag.
		if (convertView == null) {
			viewHandle = new ViewHandle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.relativenews_item, null);
			// 添加文本
			viewHandle.relative_textview = (TextView) convertView
					.findViewById(R.id.relative_textview);
			convertView.setTag(viewHandle);
		} else {
			viewHandle = (ViewHandle) convertView.getTag();
		}
		final NewsSubjectDetailBean detailBean = dataList.get(position);
		viewHandle.relative_textview.setText(detailBean.getSubject());
		convertView.setBackgroundResource(R.drawable.list_selector);
		// The listener captures this position's bean, so recycled views send the right id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RelativeNewsAdapter.class);
				// 把专题 id 发给 handler，what 为 0
				handler.obtainMessage(0, detailBean.getId()).sendToTarget();
			}
		});
		return convertView;
	}

	class ViewHandle {
		// 相关专题名称
		TextView relative_textview;
	}

}
