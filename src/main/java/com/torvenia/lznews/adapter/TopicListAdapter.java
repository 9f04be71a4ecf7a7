/*
 * Shows topic sections in an expandable list. Each TopicListBean is a group whose header shows
 * nodeName, and its news items are child rows drawn with the same holder types as the channel
 * list. A group with more than MAXSIZE items shows only the first MAXSIZE plus a toggle row of
 * type 9. Tapping the toggle flips the bean's isShowAll flag and refreshes the list, after which
 * getChildrenCount, getChildType and getChildView all read the flag again. The adapter and its
 * inner TopicMoreHolder share topiclist and that flag.
 */
package com.torvenia.lznews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.adapter.viewholder.BaseViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.BigImageViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.GeneralizeGViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsImageTextHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsTextHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsVideoBigImgHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.SNGViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.TujiViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.VideoLiveHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.ZhuanTiViewHolder;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.TopicListBean;
import com.torvenia.lznews.activity.news.type.ViewTypeUtils;
import com.torvenia.lznews.activity.news.view.MyListMediaController;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.List;

public class TopicListAdapter extends BaseExpandableListAdapter {
	Context context;
	LayoutInflater inflater;
	public List<TopicListBean> topiclist;
	/**
	 * Number of news children shown while a group is collapsed.
	 */
	public static final int MAXSIZE = 5;
	public OnItemMoreListener onItemMoreListener;
	public MyListMediaController.OnPlayListener playListener;

	public TopicListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return topiclist == null ? 0 : topiclist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		TopicListBean bean = topiclist.get(groupPosition);
		List<NewListBean> mlist = bean.topiclist;
		// Worked cases: 8 items collapsed give 6 children, 5 news rows plus the toggle at index 5.
		// Expanded, they give 9 children with the toggle at index 8. 3 items collapsed give 3
		// children and no toggle row.
		if (bean.isShowAll) {
			if (mlist != null) {
				count = mlist.size() + 1;
			}
		} else {
			if (mlist != null) {
				count = mlist.size() > MAXSIZE ? MAXSIZE + 1 : mlist.size();
			}
		}
		return count;
	}

	/**
	 * Groups and children are never fetched as objects or by id; the views are bound directly from
	 * topiclist.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.headlines, null);
			holder = new GroupHolder();
			holder.line_tv = convertView.findViewById(R.id.line_tv);
			// The header line colour is chosen only when the view is inflated, so a recycled
			// header keeps the colour picked when it was created.
			holder.line_tv.setBackgroundColor(context.getResources().getColor(ColorFilterImageView.isFilter ? R.color.grey : R.color.red_radius));
			holder.tv_news = (TextView) convertView.findViewById(R.id.tv_news);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tv_news.setText(topiclist.get(groupPosition).nodeName);
		return convertView;
	}

	class GroupHolder {
		View line_tv;
		TextView tv_news;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int childCount = getChildrenCount(groupPosition);
		TopicListBean bean = topiclist.get(groupPosition);
		// Type 9 marks the toggle row. With 8 items collapsed, childCount is 6 > 5 and position 5
		// matches; expanded, childCount is 9 and position 8, the last, matches. Every other
		// position takes its item's own type from ViewTypeUtils.
		return childCount > MAXSIZE && (childPosition == MAXSIZE && !bean.isShowAll || childPosition == getChildrenCount(groupPosition) - 1) ? 9 : ViewTypeUtils.getItemViewType(topiclist.get(groupPosition).topiclist.get(childPosition), false);
	}

	@Override
	public int getChildTypeCount() {
		// 25 types, so ids 0 to 24 are valid for the per-type recycling of child views.
		return 9 + 16;
	}

	@Override
	public View getChildView(final int groupPosition, final int position, boolean b, View convertView, ViewGroup viewGroup) {

		int viewType = getChildType(groupPosition, position);

		BaseViewHolder holder = null;

		// Uses the same type-to-holder mapping as the channel list, but without the smart-change
		// listener, plus case 9 for the toggle row.
		if (convertView == null) {
			switch (viewType) {
				case 0://纯文字
					holder = new NewsTextHolder(context);
					convertView = holder.getView(position, R.layout.item_news_no_image);
					break;
				case 1://左文字,右文字图片
					holder = new NewsImageTextHolder(context);
					convertView = holder.getView(position, R.layout.item_news_have_image);
					break;
				case 2// 类型新闻+大图
						:
					holder = new BigImageViewHolder(context);
					convertView = holder.getView(position, R.layout.news_bigimg_item);
					break;
				case 3// 类型专题+大图
						:
				case 4// 行业数据信息+大图
						:
					holder = new GeneralizeGViewHolder(context);
					convertView = holder.getView(position, R.layout.new_bigimg_title_item);
					break;
				case 5// 类型视频+大图
						:
					holder = new NewsVideoBigImgHolder(context, playListener);
					convertView = holder.getView(position, R.layout.video_item_layout);
					break;
				case 6:
					holder = new TujiViewHolder(context);
					convertView = holder.getView(position, R.layout.three_pic_item);
					break;

				case 7:
					holder = new ZhuanTiViewHolder(context);
					convertView = holder.getView(position, R.layout.item_zhuanti_layout);
					break;

				case 15:
					holder = new SNGViewHolder(context);
					convertView = holder.getView(position, R.layout.sng_main_listitem);
					break;
				case 17:// 类型直播
				case 22:// 类型订阅
					holder = new VideoLiveHolder(context, false);
					convertView = holder.getView(position, R.layout.liveinteract_item);
					break;

				case 23:
					holder = new ZhuanTiViewHolder(context);
					convertView = holder.getView(position, R.layout.item_zhuanti_layout);
					break;
				case 9:// 展开/收起更多
					holder = new TopicMoreHolder(context);
					convertView = holder.getView(position, R.layout.topic_item_more);
					break;
				default:
					holder = new NewsTextHolder(context);
					convertView = holder.getView(position, R.layout.item_news_no_image);
					break;
			}
		} else {
			holder = (BaseViewHolder) convertView.getTag();
		}

		// The bottom line is always shown for children, overriding whatever a recycled holder had.
		holder.showBottonLine = true;

		// The toggle row needs its group rather than a news item, so it bypasses refreshDatas.
		if(holder instanceof TopicMoreHolder) {
			((TopicMoreHolder)holder).refreshMoreItemData(groupPosition);
		} else {
			holder.refreshDatas(topiclist.get(groupPosition).topiclist, position);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows themselves aren't selectable; taps reach only listeners on views inside a
		// row, such as the toggle button.
		return false;
	}

	/**
	 * Called after a group has been collapsed through its toggle, with that group's position.
	 */
	public interface OnItemMoreListener {
		public void onItemMore(int groupPosition);
	}

	/**
	 * Declared as an inner class so it can read topiclist, call notifyDataSetChanged and reach
	 * onItemMoreListener of the enclosing adapter.
	 */
	class TopicMoreHolder extends BaseViewHolder {
		ImageView moretopic_btn;

		public TopicMoreHolder(Context context) {
			super(context);
		}

		@Override
		public void convertView(int position, View view) {
			 moretopic_btn = getView(view, R.id.moretopic_btn);
		}

		/**
		 * Left empty because this row is bound through refreshMoreItemData instead.
		 */
		@Override
		public void refreshData(List<NewListBean> dataList, int position) {

		}

		public void refreshMoreItemData(final int groupPosition){
			final TopicListBean bean = topiclist.get(groupPosition);
			// The icon reflects the current state: an expanded group shows the collapse image and
			// a collapsed one shows the show-more image.
			moretopic_btn.setImageResource(bean.isShowAll ? R.drawable.closemore_topiclist : R.drawable.showmore_topiclist);
			moretopic_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CrashTrail.getInstance().onClickEventEnter(view, TopicMoreHolder.class);
					// The flag is flipped first, then notifyDataSetChanged makes counts and types
					// be recomputed with the new value. The listener fires only when the new state
					// is collapsed.
					bean.isShowAll = !bean.isShowAll;
					notifyDataSetChanged();
					if (onItemMoreListener != null && !bean.isShowAll)
						onItemMoreListener.onItemMore(groupPosition);
				}
			});
		}
	}


}
