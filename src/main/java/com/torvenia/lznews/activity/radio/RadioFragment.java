/*
 * Radio tab that swaps two child fragments, live and subject, inside R.id.content. onCreateView
 * always starts on a new live fragment, stored in both the inherited fragment field and
 * liveFragment. Each bottom-layout tap highlights its icon, builds its fragment on first use, and
 * passes the current and target fragments to switchContent. It then pulses the tapped icon.
 */
package com.torvenia.lznews.activity.radio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvenia.lznews.R;
import com.torvenia.lznews.base.BaseFragment;

public class RadioFragment extends BaseFragment {

	private ImageView 			liveradio_btn,subject_btn;
	private RadioLiveFragment 	liveFragment; // 直播
	private RadioSubjectFragment subjectFragment;   // 栏目

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.radio_index_layout, container,false);
		liveradio_btn  = (ImageView) getView(view, R.id.liveradio_btn);
		subject_btn    = (ImageView) getView(view, R.id.subject_btn);
		getView(view, R.id.liveradio_layout).setOnClickListener(this);
		getView(view, R.id.subject_layout).setOnClickListener(this);
		fragment = liveFragment = new RadioLiveFragment();
		changeContent(fragment,R.id.content);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveradio_layout:
			changeBtnBg(R.id.liveradio_btn);
			if (liveFragment == null)
				liveFragment = new RadioLiveFragment();
			switchContent(fragment, liveFragment);
			scaleAnim(liveradio_btn);
			break;
		case R.id.subject_layout:
			changeBtnBg(R.id.subject_btn);
			if (subjectFragment == null)
				subjectFragment = new RadioSubjectFragment();
			switchContent(fragment, subjectFragment);
			scaleAnim(subject_btn);
			break;

		default:
			break;
		}
	}

	/**
	 * 底部按钮点击切换
	 * @param id
	 */
	private void changeBtnBg(int id) {
		// Each icon shows its highlighted drawable only when its own id is passed, so passing
		// R.id.subject_btn gives the subject icon its "click" image and resets the live icon.
		liveradio_btn.setImageResource(id == R.id.liveradio_btn ? R.drawable.icon_zhibocai_click : R.drawable.icon_zhibohui);
		subject_btn.setImageResource(id == R.id.subject_btn ? R.drawable.icon_lanmucai_click : R.drawable.icon_lanmucai);
	}
	
	/**
	 * 按钮点击缩放动画
	 * @param view
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void scaleAnim(final View view){
		// view.animate() returns the same animator for a given view, so these three calls set up
		// one 100 ms grow to 1.2 scale.
		view.animate().setDuration(100);
		view.animate().scaleX(1.2f);
		view.animate().scaleY(1.2f);
		
		// This runs after the 100 ms grow and shrinks the icon back to 1.0 over another 100 ms.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.animate().setDuration(100);
				view.animate().scaleX(1.0f);
				view.animate().scaleY(1.0f);
			}
		}, 100);
	}
	
}
