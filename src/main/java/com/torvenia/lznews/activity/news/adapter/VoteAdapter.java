/*
 * Shows poll options as tappable text cells with at most one selected, tracked by selectIndex,
 * where -1 means none. A tap selects a cell and stores its OptionID, while tapping the selected
 * cell again clears only selectIndex. Each tap calls notifyDataSetChanged, so every visible cell
 * is rebound: the selected one gets a red outline and a short shrink-and-restore pulse, and the
 * rest turn grey.
 */
package com.torvenia.lznews.activity.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewsOptionBean;
import com.torvenia.lznews.base.MyBaseAdapter;

import java.util.List;

public class VoteAdapter extends MyBaseAdapter {

	/**
	 * Holds the ID of the last option picked; clearing the selection resets selectIndex but leaves
	 * this value as it was.
	 */
	public String OptionID;
	public List<NewsOptionBean> optionList;
	int selectIndex = -1;

	public VoteAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return optionList == null?0:optionList.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.vote_item, null);
		}
		final TextView vote_title_tv = (TextView) get(view,R.id.vote_title_tv);
		NewsOptionBean newsOptionBean = optionList.get(position);
		vote_title_tv.setText(newsOptionBean.OptionText);

		if (selectIndex == position) {
			vote_title_tv.setBackgroundResource(R.drawable.red_textview_nofill_radius_shape);
			vote_title_tv.setTextColor(Color.rgb(234, 84, 86));
			// Shrinks to 90% over 200ms, then the delayed task restores full size, giving a pulse
			// that replays whenever the selected cell is rebound.
			vote_title_tv.animate().setDuration(200).scaleX(0.9f).scaleY(0.9f);
			vote_title_tv.postDelayed(new Runnable() {
				@Override
				public void run() {
					vote_title_tv.animate().setDuration(200).scaleX(1.0f).scaleY(1.0f);
				}
			}, 200);
		} else {
			vote_title_tv.setBackgroundResource(R.drawable.grey_textview_nofill_radius_shape);
			vote_title_tv.setTextColor(Color.rgb(138, 150, 162));
		}

		// Set again on every bind so a recycled view captures the position it now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, VoteAdapter.class);
				if (selectIndex == position) {
					selectIndex = -1;
				} else {
					selectIndex = position;
					OptionID = optionList.get(position).OptionID;
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
