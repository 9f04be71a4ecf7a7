/*
 * Inflates select_pic_popup_window into a full-width popup as tall as its content. The take and
 * pick buttons share the caller's click listener, which tells them apart by view id, and cancel
 * dismisses the popup. showPopupWindow places it at the bottom of the parent's window.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvenia.lznews.R;

/**
 * Bottom popup to take a photo (btn_take_photo) or pick one from the album (btn_pick_photo); both
 * go to the caller's listener, cancel closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable with a background set lets a tap outside or the
		// back key close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// Half-transparent black: alpha 0x80 out of 0xFF.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
