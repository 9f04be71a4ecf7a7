/*
 * Shows the user's complaints as list rows, each with a title, content and a status badge. Tapping
 * a row opens RightsDetailActivity with that row's RightsUnitBean. setDataList only swaps the
 * list, so the caller must refresh the view. Rows reuse inflated views through a ViewHandle stored
 * as the view's tag.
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

/**
 * 
 * 我的维权适配器
 * 
 */
public class MyRightsAdapter extends BaseAdapter {

	private List<RightsUnitBean> dataList;
	private Context context;

	public MyRightsAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<RightsUnitBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// With no list set, the count is 0, so getView is never asked for a row.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed, so callers read beans from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHandle viewHandle = null;
		// A new view is inflated only when none is recycled. Otherwise the cached ViewHandle skips
		// the findViewById lookups.
		if (convertView == null) {
			viewHandle = new ViewHandle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myrights_item, null);
			viewHandle.topic_imageview = (ImageView) convertView
					.findViewById(R.id.topic_imageview);
			// 结果
			viewHandle.result_imageview = (TextView) convertView
					.findViewById(R.id.result_imageview);
			// 标题
			viewHandle.topic_news_title = (TextView) convertView
					.findViewById(R.id.topic_news_title);
			// 正文
			viewHandle.topic_news_content = (TextView) convertView
					.findViewById(R.id.topic_news_content);
			convertView.setTag(viewHandle);
		} else {
			viewHandle = (ViewHandle) convertView.getTag();
		}
		final RightsUnitBean rightsUnitBean = dataList.get(position);
		int status = rightsUnitBean.getStatus();
		String title = rightsUnitBean.getTitle();
		// A null title falls back to the null_title string resource.
		if (title == null) {
			title = context.getString(R.string.null_title);
		}
		viewHandle.topic_news_title.setText(title);
		// 正文内容
		viewHandle.topic_news_content.setText(rightsUnitBean.getContent());
		// 行间距
		viewHandle.topic_news_content.setLineSpacing(1, 1.1f);

		// Only status values 0, 1 and 2 set the badge. Any other value keeps whatever a recycled
		// view showed before.
		if (status == 0) {// 未受理
			viewHandle.topic_imageview.setBackgroundResource(R.drawable.not_accept);
			viewHandle.result_imageview.setText(" 未受理 ");
			viewHandle.result_imageview
					.setBackgroundResource(R.drawable.rightshape_notdo);
		} else if (1 == status) {// 受理中
			viewHandle.topic_imageview.setBackgroundResource(R.drawable.right_red);
			viewHandle.result_imageview.setText(" 受理中 ");
			viewHandle.result_imageview
					.setBackgroundResource(R.drawable.rightshape_doing);
		} else if (2 == status) {// 已解决
			viewHandle.topic_imageview.setBackgroundResource(R.drawable.right_grey);
			viewHandle.result_imageview
					.setBackgroundResource(R.drawable.result_grey);
			viewHandle.result_imageview.setText(R.string.result_3);
			viewHandle.result_imageview.setText(" 已解决 ");
			viewHandle.result_imageview
					.setBackgroundResource(R.drawable.rightshape_done);
		}

		convertView.setBackgroundResource(R.drawable.list_selector);
		// The listener is replaced on every bind, so a recycled view always opens the bean for its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyRightsAdapter.class);
				Intent intent = new Intent(context, RightsDetailActivity.class);
				// The whole bean travels in the Intent under the key rightsUnitBean.
				intent.putExtra("rightsUnitBean", rightsUnitBean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHandle {
		// 图片
		ImageView topic_imageview;
		// 结果
		TextView result_textview, result_imageview;
		// 标题
		TextView topic_news_title;
		// 正文
		TextView topic_news_content;
	}

}
