/*
 * Shows complaints as groups of an ExpandableListView. Each group row has a comment count, title,
 * content and status badge, and its background changes while expanded. A group's child count is
 * the size of its progress_doc_id_list. A child row's only behaviour is a click that opens
 * RightsDetailActivity. That happens when the group bean's value at the child position is
 * non-empty, and it passes a new bean holding just the group's image url and id. Data comes in
 * through setAll_list, which does not refresh the view by itself.
 */
package com.torvenia.lznews.activity.right.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.fragment.RightsDetailActivity;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;

import java.util.List;

/**
 * 
 * 展开的ListView列表
 * 
 */
public class RightsExpandableListAdapter extends BaseExpandableListAdapter {

	Context context;
	private List<RightsUnitBean> all_list;

	public RightsExpandableListAdapter(Context context) {
		this.context = context;
	}

	public void setAll_list(List<RightsUnitBean> all_list) {
		this.all_list = all_list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child and group objects and ids are not exposed, and every id is 0.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHandle viewChildHandle = null;
		// Inflates once per recycled view and caches the child views in a ViewChildHandle tag.
		if (convertView == null) {
			viewChildHandle = new ViewChildHandle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rights_child_listview_item, null);
			viewChildHandle.user_textview = (TextView) convertView
					.findViewById(R.id.user_textview);
			viewChildHandle.right_time = (TextView) convertView
					.findViewById(R.id.right_time_textview);
			viewChildHandle.right_content = (TextView) convertView
					.findViewById(R.id.right_content_textview);
			viewChildHandle.right_image_layout = (LinearLayout) convertView
					.findViewById(R.id.right_image_layout);
			viewChildHandle.content_layout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			viewChildHandle.loading = (TextView) convertView
					.findViewById(R.id.loading);
			convertView.setTag(viewChildHandle);
		} else {
			viewChildHandle = (ViewChildHandle) convertView.getTag();
		}
		// Children read their data from the group's bean, using childPosition only as an index
		// into it.
		final RightsUnitBean bean = all_list.get(groupPosition);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RightsExpandableListAdapter.class);
				// Nothing happens on tap when the value at this child position is null or empty.
				if (bean.getValue(childPosition) != null
						&& !bean.getValue(childPosition).isEmpty()) {
					Intent intent = new Intent(context,
							RightsDetailActivity.class);
					// A new bean is sent instead of the group bean, so only the image url and id
					// reach the detail screen, and all other fields keep their defaults.
					RightsUnitBean rightsUnitBean = new RightsUnitBean();
					rightsUnitBean.setImg_url(bean.getImg_url());
					rightsUnitBean.setId(bean.getId());
					intent.putExtra("rightsUnitBean", rightsUnitBean);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null progress_doc_id_list gives 0 children, so the group cannot expand into any rows.
		RightsUnitBean bean = all_list.get(groupPosition);
		List<String> list = bean.getProgress_doc_id_list();
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// With no list set there are 0 groups, which also keeps getChildrenCount from being called
		// on a null list.
		return all_list == null ? 0 : all_list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHandle viewGroupHandle = null;
		if (convertView == null) {
			viewGroupHandle = new ViewGroupHandle();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.right_1_leastnews_item, null);
			viewGroupHandle.right_imageView = (ImageView) convertView
					.findViewById(R.id.topic_imageview);
			viewGroupHandle.num_textview = (TextView) convertView
					.findViewById(R.id.num_textview);
			viewGroupHandle.right_title = (TextView) convertView
					.findViewById(R.id.topic_news_title);
			viewGroupHandle.right_content = (TextView) convertView
					.findViewById(R.id.topic_news_content);
			viewGroupHandle.result_imageview = (TextView) convertView
					.findViewById(R.id.result_imageview);
			convertView.setTag(viewGroupHandle);
		} else {
			viewGroupHandle = (ViewGroupHandle) convertView.getTag();
		}
		final RightsUnitBean bean = all_list.get(groupPosition);
		// Set to green before the status branch, so a status other than 0, 1 or 2 still shows the
		// green image, even on a recycled view.
		viewGroupHandle.right_imageView.setBackgroundResource(R.drawable.right_green);
		viewGroupHandle.num_textview
				.setText(bean.getComment_count());
		String title = bean.getTitle();
		// A null title falls back to the null_title string resource.
		if (title == null) {
			title = context.getString(R.string.null_title);
		}
		viewGroupHandle.right_title.setText(title);
		viewGroupHandle.right_content.setText(bean
				.getContent());
		// 行间距
		viewGroupHandle.right_content.setLineSpacing(1, 1.1f);

		int status = bean.getStatus();
		// Status 0, 1 and 2 show result_1, result_2 and result_3; other values keep the recycled
		// view's previous status look.
		if (2 == status) {
			viewGroupHandle.result_imageview
				.setBackgroundResource(R.drawable.result_grey);
			viewGroupHandle.right_imageView.setBackgroundResource(R.drawable.right_grey);
			viewGroupHandle.result_imageview.setText(R.string.result_3);
		} else if (1 == status) {// 受理中
			viewGroupHandle.result_imageview
				.setBackgroundResource(R.drawable.result_red);
			viewGroupHandle.right_imageView.setBackgroundResource(R.drawable.right_red);
			viewGroupHandle.result_imageview.setText(R.string.result_2);
		} else if (status == 0) {// 未受理
			viewGroupHandle.result_imageview
				.setBackgroundResource(R.drawable.result_green);
			viewGroupHandle.right_imageView.setBackgroundResource(R.drawable.right_green);
			viewGroupHandle.result_imageview.setText(R.string.result_1);
		}

		if (convertView != null) {
			// Set on every bind, so a recycled row never keeps the colour of another group's
			// expanded state.
			if (isExpanded) {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.color_6));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.color_0));
			}
		}

		return convertView;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		// Ids are all 0, so the list cannot follow groups by id when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The list treats children as not selectable. Taps are still handled by the click listener
		// set on each child view.
		return false;
	}

	/**
	 * Cached views of a group row, stored as the row's tag.
	 */
	class ViewGroupHandle {
		ImageView right_imageView;// 图片
		/** 评论 */
		TextView num_textview;
		/** 处理 */
		TextView result_imageview;
		/** 标题 */
		TextView right_title;
		/** 内容 */
		TextView right_content;
	}

	/**
	 * Cached views of a child row. getChildView looks them all up but only attaches a click
	 * listener.
	 */
	class ViewChildHandle {
		/** 内容 */
		LinearLayout content_layout;
		/** 用户 */
		TextView user_textview;
		/** 时间 */
		TextView right_time;
		/** 维权内容 */
		TextView right_content;
		/** 图片 */
		LinearLayout right_image_layout;
		/** 加载提示 */
		TextView loading;
	}

}
