/*
 * Shows the payment-success layout and hands its single button's clicks to the caller's listener;
 * closing is left to that listener, Back or an outside tap.
 */
package com.fd.wdc.io.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fd.wdc.io.R;

public class PaySucDialog extends BaseDialog {

	private Button mButton;

	public PaySucDialog(Context context, View.OnClickListener clickListener) {
		super(context);

		setContentView(R.layout.item_pay_success);
		mButton = (Button) findViewById(R.id.pay_success_btn);
		mButton.setOnClickListener(clickListener);
	}
}
