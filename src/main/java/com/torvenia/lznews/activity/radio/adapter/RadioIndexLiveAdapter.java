/*
 * Binds live radio entries to grid cells that show a square cover image, the title and the current
 * programme name. Tapping a cell opens RadioPlayerActivity for that station in live mode. The
 * caller assigns list directly, and getCount treats a null list as empty.
 */
package com.torvenia.lznews.activity.radio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.radio.RadioPlayerActivity;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.ConstData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import m.framework.utils.Utils;

/**
 * 电台直播适配器
 */
public class RadioIndexLiveAdapter extends MyBaseAdapter 
{
	public List<RadioModel> list;
	public RadioIndexLiveAdapter(Context context) {
		super(context);
    }

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null)
		{
			view = inflater.inflate(R.layout.radio_index_live_item, null);
		}
		ImageView radio_imageview = (ImageView) getView(view, R.id.radio_imageview);
		ViewGroup.LayoutParams lp = radio_imageview.getLayoutParams();
		// Fits three square images across the screen width. For example, with phonewidth 1080 and
		// 10dp and 20dp converting to 30px and 60px, the side is (1080 - 30) / 3 - 60 = 350 - 60 =
		// 290px. Integer division drops any remainder.
		lp.height = lp.width = (ConstData.phonewidth - Utils.dipToPx(context, 10))/3 - Utils.dipToPx(context, 20);
		radio_imageview.setLayoutParams(lp);
		TextView radiotitle_tv = (TextView) getView(view, R.id.radiotitle_tv);
		TextView radiodesc_tv = (TextView) getView(view, R.id.radiodesc_tv);
		// Any position passed here is below getCount, so list is non-null. The model is final so
		// the click listener below captures this row's entry.
		final RadioModel model = list.get(position);
		ImageLoader.getInstance().displayImage(model.Photo, radio_imageview, MyApplication.initDisplayImageOptions(context));
		radiotitle_tv.setText(model.Title);
		radiodesc_tv.setText(model.EpgName);
		// The listener is replaced on every bind, so a recycled cell never opens the station of
		// the row it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RadioIndexLiveAdapter.class);
				// radio_type 0 selects live playback, while RadioSubjectDetailAdapter starts the
				// same activity with 1 and the whole model under "data". The cast to Activity on
				// the next line needs the adapter to be built with an Activity context.
				context.startActivity(new Intent(context, RadioPlayerActivity.class).putExtra("id", model.GlobalID).putExtra("radio_type", 0));
				(((Activity)context)).overridePendingTransition(R.anim.activity_translate_in, 0);
			}
		});
		return view;
	}
}
