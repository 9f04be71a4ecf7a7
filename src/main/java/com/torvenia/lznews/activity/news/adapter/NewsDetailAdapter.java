/*
 * Feeds a news-detail ListView with mixed rows from dataList: a praise row, related news items,
 * title rows, replies and a vote block made of option rows, a submit row and result rows.
 * getItemViewType maps each position to one of 13 row types, and getView builds the matching
 * holder or reuses a recycled one. Choosing an option updates selectIndex and Option and redraws
 * the list. Submitting sends Option through NewsBiz, and on success the vote rows at the end of
 * dataList are replaced with result rows.
 */
package com.torvenia.lznews.activity.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.adapter.viewholder.BaseViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.GeneralizeGViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsImageTextHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsPrisedViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.NewsReplyHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.SNGViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.TitleViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.Vode2TitleViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.VodeItemViewHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.VodeResultHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.VodeSubmitHolder;
import com.torvenia.lznews.activity.news.adapter.viewholder.VodeTitleViewHolder;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.model.NewsOptionBean;
import com.torvenia.lznews.activity.news.model.NewsResultOptionBean;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.model.BaseBean;

import java.util.List;

public class NewsDetailAdapter extends MyBaseAdapter {
	public List<BaseBean> dataList;
	/**
	 * -1 means no option is chosen; chooseListener sets it and every vote row reads it during
	 * redraw.
	 */
	public int selectIndex = -1;
	public String navId;
	public String Option;
	/**
	 * When CanLike is 1, position 0 is always drawn as the praise row, whatever item dataList
	 * holds there.
	 */
	public int CanLike;
	public String Vote_Count;
	/**
	 * The number of vote option rows; the submit callback also drops two more rows at the end of
	 * the list, which it uses as the vote block.
	 */
	public int voteItemLengh;

	public NewsDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		int detailType = 1;
		if (1 == CanLike && position == 0) {
			detailType = 0;
		} else {
			BaseBean item = dataList.get(position);
			if (item instanceof NewListBean) {
				NewListBean newsBean = (NewListBean) item;
				switch (newsBean.ShowType) {
				// ShowType 4 keeps the initial type 1 (the generalize big-image row) instead of
				// falling to the default 5.
				case 4:
					break;
				case 15:
					detailType = 11;
					break;
				case 101:
					detailType = 2;
					break;
				case 102:
					detailType = 3;
					break;
				case 103:
					detailType = 6;
					break;
				case 104:
					detailType = 7;
					break;
				case 105:
					detailType = 9;
					break;
				case 106:
					detailType = 12;
					break;
				default:
					detailType = 5;
					break;
				}
			} else {
				// Non-news items are split three ways: vote options (8), vote results (10) and
				// anything else, which is drawn as a reply row (4).
				if (item instanceof NewsOptionBean) {
					detailType = 8;
				} else if (item instanceof NewsResultOptionBean) {
					detailType = 10;
				} else {
					detailType = 4;
				}
			}
		}
		return detailType;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns only values 0 through 12, so 13 covers every type.
		return 13;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	VodeItemViewHolder.OnChooseListener chooseListener = new VodeItemViewHolder.OnChooseListener() {

		@Override
		public void choosePosition(int poistion, String OptionID) {
			// Records the chosen row and its option ID, then redraws so each visible vote row is
			// re-bound with the new selectIndex.
			selectIndex = poistion;
			Option = OptionID;
			notifyDataSetChanged();
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = null;
		int detailType = getItemViewType(position);
		if (convertView == null) {
			switch (detailType) {
			case 1:
				holder = new GeneralizeGViewHolder(context);
				convertView = holder
						.getView(position, R.layout.new_bigimg_title_item);
				break;
			case 2:
				holder = new TitleViewHolder(context);
				convertView = holder.getView(position,
						R.layout.news_detail_relative_title);
				break;
			case 3:
				holder = new TitleViewHolder(context);
				convertView = holder.getView(position,
						R.layout.news_detail_reply_title);
				break;
			case 4:
				holder = new NewsReplyHolder(context);
				convertView = holder.getView(position,
						R.layout.news_detail_reply_item);
				break;
			case 0:
				holder = new NewsPrisedViewHolder(context);
				convertView = holder.getView(position,
						R.layout.news_detail_prised);
				break;
			case 6:
				holder = new TitleViewHolder(context);
				convertView = holder.getView(position, R.layout.empty_title);
				break;
			case 7:
				holder = new VodeTitleViewHolder(context);
				convertView = holder.getView(position, R.layout.vote_title_layout);
				break;
			case 12:
				holder = new Vode2TitleViewHolder(context);
				convertView = holder.getView(position, R.layout.vote2_title_viewholder);
				break;
			case 8:
				// selectIndex is passed in when a view is first built; recycled vote rows get the
				// current selectIndex when they are reused below.
				holder = new VodeItemViewHolder(context, chooseListener, selectIndex);
				holder.selectIndex = selectIndex;
				convertView = holder.getView(position, R.layout.vote_item);
				break;
			case 9:
				holder = new VodeSubmitHolder(context, commitListener);
				convertView = holder.getView(position, R.layout.vote_submit);
				break;
			case 10:
				// Option and Vote_Count reach a result holder only through its constructor, when
				// the row is first built.
				holder = new VodeResultHolder(context, Option, Vote_Count);
				convertView = holder.getView(position, R.layout.voteresult_item);
				break;
			case 11:
				holder = new SNGViewHolder(context);
				convertView = holder.getView(position, R.layout.sng_main_listitem);
				break;
			default:
				// Type 5, the default for unlisted ShowType values, ends up here as an
				// image-and-text row with a bottom line.
				holder = new NewsImageTextHolder(context, null);
				holder.showBottonLine = true;
				convertView = holder.getView(position,
						R.layout.item_news_have_image);
				break;
			}
		} else {
			holder = (BaseViewHolder) convertView.getTag();
			if (detailType == 8) {
				holder.selectIndex = selectIndex;
			}
		}
		// Each row, new or recycled, is marked visible and given navId before binding; refreshNews
		// receives the whole list and the position.
		holder.isVisibleToUser = true;
		holder.navId = navId;
		holder.refreshNews(dataList, position);
		return convertView;
	}

	VodeSubmitHolder.OnCommitListener commitListener = new VodeSubmitHolder.OnCommitListener() {
		@Override
		public void commit() {
			// With no option chosen, a short toast asks the user to choose one and no request is
			// sent.
			if (TextUtils.isEmpty(Option)) {
				Toast.makeText(context, "请选择选项", Toast.LENGTH_SHORT).show();
			} else {
				NewsBiz.getIntsance().obtionsSubmit(context, navId, Option,
						new NewsBiz.OnResultOptionsListener() {

							@Override
							public void onOptions(int resultcode,
									String VoteCount, String Message,
									List<NewsResultOptionBean> OptionList) {
								Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
								// The returned count is stored and the message shown whatever
								// resultcode is; the list changes only when resultcode is 0.
								Vote_Count = VoteCount;
								if (resultcode == 0) {
									if (OptionList != null && OptionList.size() > 0) {
										// Keeps everything before the vote block. For example,
										// with 10 rows and voteItemLengh 3, rows 0 to 4 remain,
										// then the result options are appended, followed by a
										// NewListBean built with 103.
										dataList = dataList.subList(0, dataList.size() - voteItemLengh - 2);
										dataList.addAll(OptionList);
										dataList.add(new NewListBean(103));
									}
									// Redraws on success even when no options came back, so any
									// stored Vote_Count change is still applied.
									notifyDataSetChanged();
								}
							}
						});
			}
		}
	};
}
