/*
 * Lists a live station's programme schedule. Each entry's start and end times are compared with
 * the current clock to show a replay icon (past), a live icon (on air) or no icon (upcoming). The
 * entry RadioPlayService is playing is highlighted. Tapping an entry's icon asks the service to
 * play it, then redraws the list so the highlight moves.
 */
package com.torvenia.lznews.activity.radio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.radio.model.RadioLiveEpg;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.util.Utils;

import java.util.List;

/**
 * 电台直播节目单适配器
 */

public class RadioLiveEpgAdapter extends MyBaseAdapter {
	public List<RadioLiveEpg> list;
	
	/**
	 * May be null; then nothing is highlighted and tapping an icon only redraws the list.
	 */
	public RadioPlayService playService;

	public RadioLiveEpgAdapter(Context context) {
		super(context);
    }

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.radio_live_epg_item, null);
		}
		TextView radiotitle_tv = (TextView) getView(view, R.id.radiotitle_tv);
		TextView radiotime_tv = (TextView) getView(view, R.id.radiotime_tv);
		ImageView radiostatus_tv = (ImageView) getView(view, R.id.radiostatus_tv);
		final RadioLiveEpg epg = list.get(position);
		radiotitle_tv.setText(epg.Name);
		String time = epg.StartTime;
		// Keeps the text between the first space and the last colon, so a value shaped like
		// "yyyy-MM-dd HH:mm:ss" shows as HH:mm.
		radiotime_tv.setText(time.substring(time.indexOf(" ")+1,time.lastIndexOf(":")));
		long nowTime = System.currentTimeMillis();
		// The times are parsed again on every bind, so a redraw moves entries between past, live
		// and upcoming as the clock advances.
		long start_time = Utils.changeDate2Stamp(epg.StartTime, "yyyy-MM-dd HH:mm:ss");
		long end_time = Utils.changeDate2Stamp(epg.EndTime, "yyyy-MM-dd HH:mm:ss");
		// The title colour is reset on every bind because a recycled row may still carry the
		// highlight colour.
		radiotitle_tv.setTextColor(Color.rgb(148, 148, 148));
		// The ended case is tested first, so an entry whose end equals now counts as past, not
		// live.
		if(end_time <= nowTime)
		{
			radiostatus_tv.setBackgroundResource(R.drawable.icon_radio_back);
			radiostatus_tv.setVisibility(View.VISIBLE);
		}
		else if(start_time <= nowTime && end_time >= nowTime)
		{
			radiostatus_tv.setBackgroundResource(R.drawable.icon_radio_live);
			radiostatus_tv.setVisibility(View.VISIBLE);
		}else{
			radiostatus_tv.setVisibility(View.GONE);
		}
		// The playing entry gets the highlight colour, and its icon is forced visible even when it
		// is upcoming.
		if (playService != null && playService.getNowPlay() != null
				&& playService.getNowPlay().liveEpg != null
				&& epg.ID.equals(playService.getNowPlay().liveEpg.ID)) {
			radiotitle_tv.setTextColor(Color.rgb(234, 84, 85));
			radiostatus_tv.setVisibility(View.VISIBLE);
		}
		// Only the icon takes clicks, and a GONE view gets none. So an upcoming entry that is not
		// playing cannot be tapped.
		radiostatus_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RadioLiveEpgAdapter.class);
				if(playService != null)
				{
					playService.playLive(epg);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
