/*
 * Shows the item_subject_fail layout with one button wired to the caller's listener, and blocks
 * outside taps so only that button's handler or Back can close it.
 */
package com.fd.wdc.io.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fd.wdc.io.R;

public class SubjectFailDialog extends BaseDialog {

	private Button mButton;

	public SubjectFailDialog(Context context, View.OnClickListener clickListener) {
		super(context);

		setContentView(R.layout.item_subject_fail);
		mButton = (Button) findViewById(R.id.subject_fail_btn);
		mButton.setOnClickListener(clickListener);
		setCanceledOnTouchOutside(false);
	}
}
