/*
 * Shows poll results as rows holding the option text, its share of VoteCount as a percentage with
 * two decimals, and a bar whose width grows with that share. The constructor fixes the pixel width
 * of one percent from the screen width, and the bar of the option whose ID equals OptionID is
 * drawn red while the others are grey.
 */
package com.torvenia.lznews.activity.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewsResultOptionBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class VoteResultAdapter extends MyBaseAdapter {

	private double VoteCount;
	public List<NewsResultOptionBean> list;
	private int maxWidth;
	private int unitWidth;
	private String OptionID;

	public VoteResultAdapter(Context context, double VoteCount, String OptionID) {
		super(context);
		maxWidth = MyApplication.width - Utils.dip2px(context, 100.0F);
		// Integer division gives whole pixels per percent; e.g. width 1080 minus 100dp = 300px
		// gives maxWidth 780 and unitWidth 7.
		unitWidth = maxWidth / 100;
		this.VoteCount = VoteCount;
		this.OptionID = OptionID;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.voteresult_item, null);
		}
		TextView vote_title_tv = (TextView) get(view, R.id.vote_title_tv);
		View vote_num_view = get(view, R.id.vote_num_view);
		TextView vote_num_tv = (TextView) get(view, R.id.vote_num_tv);
		NewsResultOptionBean newsOptionBean = list.get(position);
		vote_title_tv.setText(newsOptionBean.OptionText);
		DecimalFormat df = new DecimalFormat("#.00");
		// E.g. OptionCount 25 out of VoteCount 200 gives 12.5, shown as "12.50%", and a bar 7 *
		// 12.5 = 87px wide; with "#.00" a share below 1 has no leading zero, so 0.5 shows as
		// ".50%".
		double percent = Double.valueOf(newsOptionBean.OptionCount).doubleValue() / VoteCount * 100;
		String rate = df.format(percent);
		vote_num_tv.setText(rate + "%");
		// OptionID comes from the constructor and must not be null, since equals is called on it.
		vote_num_view.setBackgroundResource(OptionID.equals(newsOptionBean.OptionID) ? R.drawable.red_textview_fill_radius_shape : R.drawable.grey_textview_fill_radius_shape);
		ViewGroup.LayoutParams layoutParams = vote_num_view.getLayoutParams();
		layoutParams.width = (int) (unitWidth * percent);
		vote_num_view.setLayoutParams(layoutParams);
		return view;
	}
}
