/*
 * Lists a topic's recorded programmes with title and formatted duration. The row whose GlobalID
 * matches RadioPlayService's current item is highlighted. Tapping a row starts playback from that
 * row, then either passes the choice to vodListener or, when none is set, opens
 * RadioPlayerActivity in recorded mode.
 */
package com.torvenia.lznews.activity.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.radio.RadioPlayerActivity;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.activity.radio.views.RadioVodDialog;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.util.Utils;

import java.util.List;

/**
 * 电台专题详情适配器
 */
public class RadioSubjectDetailAdapter extends MyBaseAdapter {
	public List<RadioModel> list;
	public RadioPlayService playService;

	public RadioSubjectDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.radio_subject_detail_item, null);
		}
		TextView radiotitle_tv = (TextView) get(view, R.id.radiotitle_tv);
		TextView radiotime_tv = (TextView) get(view, R.id.radiotime_tv);
		final RadioModel bean = list.get(position);
		radiotitle_tv.setText(bean.Title);
		radiotime_tv.setText(Utils.getTime(bean.Duration));
		// The else branch restores the normal colour, because a recycled row may still show the
		// highlight.
		if (playService != null && playService.getNowPlay() != null
				&& playService.getNowPlay().GlobalID.equals(bean.GlobalID)) {
			radiotitle_tv.setTextColor(Color.rgb(234, 84, 85));
		} else {
			radiotitle_tv.setTextColor(Color.rgb(69, 76, 86));
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RadioSubjectDetailAdapter.class);
				// 播放当前录播
				if (playService != null) {
					// The service receives the whole list and the start index, not a single item.
					playService.play(list, position);
				}

				// When a listener is set, the caller handles showing playback and no activity is
				// started.
				if (vodListener != null) {
					vodListener.onRadioVod(position, bean);
				} else {
					// radio_type 1 selects recorded playback, and the model itself travels under
					// "data". The next line's cast needs an Activity context.
					context.startActivity(new Intent(context, RadioPlayerActivity.class).putExtra("id", bean.GlobalID).putExtra("radio_type", 1).putExtra("data", bean));
					(((Activity) context)).overridePendingTransition(R.anim.activity_translate_in, 0);
				}
				// Redraws every row so the highlight follows the item the service now reports as
				// playing.
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Optional. Null makes a row tap open RadioPlayerActivity instead.
	 */
	public RadioVodDialog.OnRadioVodListener vodListener;
}
