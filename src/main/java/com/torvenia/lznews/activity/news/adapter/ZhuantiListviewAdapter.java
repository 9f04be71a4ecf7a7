/*
 * Shows topic titles six to a row, split across top, middle and bottom sections sized at 20%, 40%
 * and 20% of the screen height. Row k shows list items k*6 to k*6+5, and each title view carries
 * its item as its tag. One shared click listener reads that tag and hands the item to
 * BannerRedirectUtil.redirectByType. setDataList only swaps the list, so the caller must refresh
 * the view afterwards.
 */
package com.torvenia.lznews.activity.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.ConstData;

import java.util.List;

public class ZhuantiListviewAdapter extends MyBaseAdapter {

	public List<NewListBean> dataList;

	/**
	 * Does not call notifyDataSetChanged.
	 */
	public void setDataList(List<NewListBean> dataList) {
		this.dataList = dataList;
	}

	public ZhuantiListviewAdapter(Context context) {
		super(context);
	}

	/**
	 * Shared by all title views; it depends on setTextValue having set the view's tag to its
	 * NewListBean.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CrashTrail.getInstance().onClickEventEnter(v, ZhuantiListviewAdapter.class);
			NewListBean newListBean = (NewListBean) v.getTag();
			BannerRedirectUtil.redirectByType(context, newListBean);
		}
	};

	@Override
	public int getCount() {
		// Rounds up to whole rows; e.g. 13 items give 13 / 6 = 2 plus 1 for the remainder, so 3
		// rows, while 12 items give exactly 2.
		int count = 0;
		if (dataList == null || dataList.isEmpty()) {
			count = 0;
		} else {
			count = dataList.size() / 6;
			if (dataList.size() % 6 != 0) {
				count++;
			}
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// 如果没有可复用的视图
		if (convertView == null) {
			// Built once per inflated view and kept as its tag, so reused views skip the
			// findViewById lookups.
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_topic_item, null);
			viewHolder.topic_news_title1 = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.topic_news_title2 = (TextView) convertView.findViewById(R.id.tv2);
			viewHolder.topic_news_title3 = (TextView) convertView.findViewById(R.id.tv3);
			viewHolder.topic_news_title4 = (TextView) convertView.findViewById(R.id.tv4);
			viewHolder.topic_news_title5 = (TextView) convertView.findViewById(R.id.tv5);
			viewHolder.topic_news_title6 = (TextView) convertView.findViewById(R.id.tv6);

			viewHolder.toplayout = (RelativeLayout) convertView.findViewById(R.id.top);
			viewHolder.middlelayout = (LinearLayout) convertView.findViewById(R.id.middle);
			viewHolder.bottomlayout = (RelativeLayout) convertView.findViewById(R.id.bottom);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		// Recomputed on every bind; e.g. phoneheight 1920 gives heights of 384, 768 and 384 px.
		viewHolder.toplayout.getLayoutParams().height = (int) (ConstData.phoneheight * 0.2);
		viewHolder.middlelayout.getLayoutParams().height = (int) (ConstData.phoneheight * 0.4);
		viewHolder.bottomlayout.getLayoutParams().height = (int) (ConstData.phoneheight * 0.2);

		setTextValue(viewHolder.topic_news_title1, position, 0);
		setTextValue(viewHolder.topic_news_title2, position, 1);
		setTextValue(viewHolder.topic_news_title3, position, 2);
		setTextValue(viewHolder.topic_news_title4, position, 3);
		setTextValue(viewHolder.topic_news_title5, position, 4);
		setTextValue(viewHolder.topic_news_title6, position, 5);

		return convertView;
	}

	private void setTextValue(TextView textView, int position, int listIndex) {
		int index = position * 6 + listIndex; // 有可能是5个，会有对应的-1
		// In a last row that is not full, slots past the end show the final item again; e.g. with
		// 13 items, row 2 slot 3 gives index 15, clamped to 12.
		if (index > dataList.size() - 1) {
			index = dataList.size() - 1;
		}
		NewListBean newListBean = dataList.get(index);
		textView.setText(newListBean.Title);
		textView.setTag(newListBean);
		textView.setOnClickListener(onClickListener);
	}

	/**
	 * Inside this adapter this private class is used in place of the package-level ViewHolder of
	 * the same name.
	 */
	private class ViewHolder {
		TextView bottomtextview;

		ImageView topic_imageview;

		TextView topic_news_title1;
		TextView topic_news_title2;
		TextView topic_news_title3;
		TextView topic_news_title4;
		TextView topic_news_title5;
		TextView topic_news_title6;

		TextView topic_news_content;

		RelativeLayout toplayout;
		LinearLayout middlelayout;
		RelativeLayout bottomlayout;
	}
}
