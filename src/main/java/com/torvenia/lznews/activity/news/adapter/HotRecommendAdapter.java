/*
 * Adapts a map from date-like string keys to news lists into an ExpandableListView. setNewsMap
 * copies and sorts the keys into an array that fixes the group order. Each group row shows its
 * key, and each child row is inflated by a view holder chosen from the type ViewTypeUtils gives
 * for that item. Views are recycled through their tags, and the framework hands back a convertView
 * only for the same child type.
 */
package com.torvenia.lznews.activity.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.torvenia.lznews.activity.news.type.ViewTypeUtils;
import com.torvenia.lznews.base.MyBaseExpandableAdapter;
import com.torvenia.lznews.util.MyComparator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotRecommendAdapter extends MyBaseExpandableAdapter {

	/**
	 * Groups read this map only through keys stored in date, so after replacing it directly,
	 * setNewsMap must also be called to rebuild the key array.
	 */
	public Map<String, List<NewListBean>> newsMap;
	private String[] date;

	public HotRecommendAdapter(Context context) {
		super(context);
	}

	/**
	 * newsMap must be non-null. The key array is rebuilt on every call and sorted by
	 * MyComparator(1); for example, a map with three keys yields three groups in that comparator's
	 * order.
	 */
	public void setNewsMap(Map<String, List<NewListBean>> newsMap) {
		this.newsMap = newsMap;
		Set<String> keys = newsMap.keySet();
		date = new String[keys.size()];
		keys.toArray(date);
		Arrays.sort(date, new MyComparator(1));
	}

	@Override
	public int getGroupCount() {
		// Before setNewsMap is first called, date is null and the list shows no groups.
		return date == null ? 0 : date.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<NewListBean> newsList = newsMap.get(date[groupPosition]);
		// A key mapped to a null list yields a group with no children.
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			// The holder is attached as the tag so a recycled group view skips the findViewById
			// lookup.
			convertView = inflater.inflate(R.layout.item_top_recommend, null);
			convertView.setTag(holder);
			holder.tv_time = (TextView) getView(convertView, R.id.tv_time);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(date[groupPosition]);
		return convertView;
	}

	class GroupViewHolder {
		TextView tv_time;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		List<NewListBean> list = newsMap.get(date[groupPosition]);
		// Passes false as the second argument for every child in this list.
		return ViewTypeUtils.getItemViewType(list.get(childPosition), false);
	}

	@Override
	public int getChildTypeCount() {
		// ExpandableListView requires every child type to be below this count; the switch below
		// handles values up to 23, all under 25.
		return 25;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		BaseViewHolder holder = null;
		// The type is computed before the null check so that a new view is built with the holder
		// matching the type the framework will use when recycling it.
		int viewtype = getChildType(groupPosition, childPosition);
		if (convertView == null) {
			switch (viewtype) {
			case 0:
				holder = new NewsTextHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.item_news_no_image);
				break;
			case 1:
				holder = new NewsImageTextHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.item_news_have_image);
				break;
			case 2:
				holder = new BigImageViewHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.news_bigimg_item);
				break;
			// Types 3 and 4 share one holder and layout, as do 17 and 22; type 23 is built like
			// type 7, and any unlisted type falls back to the text-only row.
			case 3:
			case 4:
				holder = new GeneralizeGViewHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.new_bigimg_title_item);
				break;
			case 5:
				holder = new NewsVideoBigImgHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.video_item_layout);
				break;
			case 6:
				holder = new TujiViewHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.three_pic_item);
				break;
			case 7:
				holder = new ZhuanTiViewHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.item_zhuanti_layout);
				break;
			case 15:
				holder = new SNGViewHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.sng_main_listitem);
				break;
			case 17:
			case 22:
				holder = new VideoLiveHolder(context,false);
				convertView = holder.getView(childPosition,
						R.layout.liveinteract_item);
				break;
			case 23:
				holder = new ZhuanTiViewHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.item_zhuanti_layout);
				break;
			default:
				holder = new NewsTextHolder(context);
				convertView = holder.getView(childPosition,
						R.layout.item_news_no_image);
				break;
			}
		} else {
			// A recycled view carries the holder set during its first inflation; the framework
			// reuses views only within the same child type.
			holder = (BaseViewHolder) convertView.getTag();
		}
		// Every child draws its bottom line. The holder receives the group's whole list plus the
		// child index rather than a single item.
		holder.showBottonLine = true;
		holder.refreshDatas(newsMap.get(date[groupPosition]), childPosition);
		return convertView;
	}

}
