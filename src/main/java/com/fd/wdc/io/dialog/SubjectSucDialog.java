/*
 * Collects a name and phone number in a dialog that outside taps cannot close, forwards the button
 * tap to the caller, and lets the caller toggle a loading panel around its own work.
 */
package com.fd.wdc.io.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fd.wdc.io.R;

public class SubjectSucDialog extends BaseDialog {

	private Button mButton;
	private EditText mName;
	private EditText mPhone;
	private LinearLayout mLoading;

	public SubjectSucDialog(Context context, View.OnClickListener clickListener) {
		super(context);

		setContentView(R.layout.item_subject_success);
		mButton = (Button) findViewById(R.id.subject_success_btn);
		mName = (EditText) findViewById(R.id.subject_success_edit_name);
		mPhone = (EditText) findViewById(R.id.subject_success_edit_phone);
		mLoading = (LinearLayout) findViewById(R.id.iq_loading);
		mButton.setOnClickListener(clickListener);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Returns the raw field text with no trimming or checks; an empty field gives an empty string.
	 */
	public String getName() {

		return mName.getText().toString();
	}

	public String getPhone() {

		return mPhone.getText().toString();
	}

	/**
	 * showLoading and dimissLoading only flip visibility, so the caller must pair them, for
	 * example around a submission request.
	 */
	public void showLoading() {

		mLoading.setVisibility(View.VISIBLE);
	}

	public void dimissLoading() {
		mLoading.setVisibility(View.GONE);
	}
}
