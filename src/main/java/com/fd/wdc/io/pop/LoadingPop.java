/*
 * Full-screen popup holding the pop_loading layout; because it is unfocusable, key events such as
 * back go to the window underneath.
 */
package com.fd.wdc.io.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fd.wdc.io.R;

/**
 * 加载中的弹窗
 */
public class LoadingPop extends PopupWindow {

	public LoadingPop(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.pop_loading, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(false);
	}
}
