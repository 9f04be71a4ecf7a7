/*
 * Binds radio topic entries to two-column cells that show a cover image and a title. Tapping a
 * cell opens RadioSubjectActivity with the topic's GlobalID and Href. RadioSubjectFragment assigns
 * list after each fetch, and getCount treats a null list as empty.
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
import com.torvenia.lznews.activity.radio.RadioSubjectActivity;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.ConstData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import m.framework.utils.Utils;

/**
 * 电台专题适配器
 */
public class RadioIndexSubjectAdapter extends MyBaseAdapter 
{
	public List<RadioModel> list;
	public RadioIndexSubjectAdapter(Context context) {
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
			view = inflater.inflate(R.layout.radio_index_subject_item, null);
		}
		ImageView radio_imageview = (ImageView) getView(view, R.id.radio_imageview);
		ViewGroup.LayoutParams lp = radio_imageview.getLayoutParams();
		// Half of the screen width minus a 10dp margin. The height then keeps a 370:240 ratio. For
		// example, with phonewidth 1080 and 10dp as 30px, the width is 1050 / 2 = 525 and the
		// height is 525 * 240 / 370 = 340 after integer truncation.
		lp.width = (ConstData.phonewidth - Utils.dipToPx(context, 10))/2;
		lp.height = lp.width*240/370;
		radio_imageview.setLayoutParams(lp);
		TextView radiotitle_tv = (TextView) getView(view, R.id.radiotitle_tv);
		final RadioModel model = list.get(position);
		ImageLoader.getInstance().displayImage(model.Photo, radio_imageview, MyApplication.initDisplayImageOptions(context));
		radiotitle_tv.setText(model.Title);
		// The listener is rebound on each call so a recycled cell opens its current topic.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RadioIndexSubjectAdapter.class);
				// The Href travels under the key "heaf", so the receiving activity must read that
				// exact key.
				context.startActivity(new Intent(context, RadioSubjectActivity.class).putExtra("id", model.GlobalID).putExtra("heaf", model.Href));
				(((Activity)context)).overridePendingTransition(R.anim.right_slide_in, 0);
			}
		});
		return view;
	}
}
