/*
 * Shows a bottom-anchored dialog that lists the programmes of a radio column through
 * RadioSubjectDetailAdapter, with their count in the header. In onCreate the adapter receives the
 * play service, the list and the OnRadioVodListener. After layout the list scrolls to the play
 * service's current index, and tapping the empty area dismisses the dialog.
 */
package com.torvenia.lznews.activity.radio.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.radio.adapter.RadioSubjectDetailAdapter;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.util.ConstData;

import java.util.List;

import m.framework.utils.Utils;

/** 电台点播栏目（下的节目）
 */
public class RadioVodDialog extends Dialog {
	
	Context context;
	private ListView radio_listview;
	private RadioSubjectDetailAdapter adapter;
	private List<RadioModel> list;
	/**
	 * Must be assigned before the dialog is first shown, because onCreate passes it to the adapter
	 * and the posted scroll calls it without a null check.
	 */
	public RadioPlayService playService;
	private OnRadioVodListener radioVodListener;
	
	public RadioVodDialog(Context context, List<RadioModel> list,
			OnRadioVodListener radioVodListener) {
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
		this.list = list;
		this.radioVodListener = radioVodListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		setContentView(R.layout.radiovod_more_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		
		View bottom = findViewById(R.id.bottom);
		ViewGroup.LayoutParams lp = bottom.getLayoutParams();
		// Uses the same height rule as the live schedule dialog: a third of phoneheight plus 70dp.
		lp.height = ConstData.phoneheight / 3
				+ Utils.dipToPx(context, 70);
		bottom.setLayoutParams(lp);
		
		TextView radionum_tv = (TextView) findViewById(R.id.radionum_tv);
		
		radio_listview = (ListView) findViewById(R.id.radio_listview);
		// With a null list the count text keeps its layout value and the adapter receives null.
		if (list != null) {
			radionum_tv.setText(String.format(
					context.getString(R.string.radio_num), list.size()));
		}
		adapter = new RadioSubjectDetailAdapter(context);
		adapter.playService = playService;
		adapter.vodListener = radioVodListener;
		adapter.list = list;
		radio_listview.setAdapter(adapter);
		
		// Runs after the ListView has its adapter, so the currently playing row is brought to the
		// top.
		radio_listview.post(new Runnable() {
			@Override
			public void run() {
				radio_listview.setSelection(playService.getCurrenPlayIndex());
			}
		});
		
		findViewById(R.id.emptyview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v, RadioVodDialog.class);
						dismiss();
					}
				});
	}
	
	public interface OnRadioVodListener {
		public void onRadioVod(int position, RadioModel info);
	}
}
