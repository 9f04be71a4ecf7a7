/*
 * Shows a bottom-anchored dialog that lists a live station's schedule entries through
 * RadioLiveEpgAdapter. The caller passes the entries and their parallel ID list. It sets
 * playService before the dialog is first shown, because onCreate copies it into the adapter and
 * uses it to find the playing entry. Tapping the empty area dismisses the dialog.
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
import com.torvenia.lznews.activity.radio.adapter.RadioLiveEpgAdapter;
import com.torvenia.lznews.activity.radio.model.RadioLiveEpg;
import com.torvenia.lznews.activity.radio.model.RadioModel;
import com.torvenia.lznews.service.RadioPlayService;
import com.torvenia.lznews.util.ConstData;

import java.util.List;

import m.framework.utils.Utils;

/** 电台直播节目列表对话框
 */
public class RadioLiveEpgDialog extends Dialog {
	
	/**
	 * Read only in onCreate, so assigning it after the first show() does not reach the adapter.
	 */
	public RadioPlayService playService;
	private RadioLiveEpgAdapter adapter;
	private ListView radio_listview;
	private Context context;
	private List<RadioLiveEpg> list;
	private List<String> epgIds;
	private OnRadioLiveEpgListener radioVodListener;
	
	public RadioLiveEpgDialog(Context context, List<RadioLiveEpg> list,
			List<String> epgIds,
			OnRadioLiveEpgListener radioVodListener) {
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
		this.list = list;
		this.epgIds = epgIds;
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
		// The panel is a third of the screen height plus 70dp; with phoneheight 1920 and dipToPx
		// returning 210, the height is 850 pixels.
		lp.height = ConstData.phoneheight / 3
				+ Utils.dipToPx(context, 70);
		bottom.setLayoutParams(lp);
		
		TextView radionum_tv = (TextView) findViewById(R.id.radionum_tv);
		
		radio_listview = (ListView) findViewById(R.id.radio_listview);
		adapter = new RadioLiveEpgAdapter(context);
		adapter.list = list;
		adapter.playService = playService;
		radio_listview.setAdapter(adapter);
		if (list != null) {
			radionum_tv.setText(String.format(context.getString(R.string.radio_num), String.valueOf(list.size())));
			if (playService != null && playService.getNowPlay() != null && playService.getNowPlay().liveEpg != null) {
				// epgIds must be non-null whenever list is; because the two lists are parallel,
				// index is also the row of the playing entry in list.
				final int index = epgIds.indexOf(playService.getNowPlay().liveEpg.ID);
				radio_listview.post(new Runnable() {
					@Override
					public void run() {
						// Selecting index - 1 puts the entry before the playing one at the top, so
						// for index 5 row 4 is selected. Posting defers this until the ListView
						// has been laid out with its adapter.
						radio_listview.setSelection(index - 1);
					}
				});
			}
		}
		
		findViewById(R.id.emptyview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v, RadioLiveEpgDialog.class);
						dismiss();
					}
				});
	}
	
	public interface OnRadioLiveEpgListener {
		public void onRadioLiveEpg(int position, RadioModel info);
	}
}
