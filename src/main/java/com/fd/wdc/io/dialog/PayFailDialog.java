/*
 * Shows the payment-failure layout in the base dialog's window; tapping its button logs the click
 * through CrashTrail and then closes the dialog.
 */
package com.fd.wdc.io.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.fd.wdc.io.R;

public class PayFailDialog extends BaseDialog {

	private Button mButton;

	public PayFailDialog(Context context, View.OnClickListener clickListener) {
		super(context);

		setContentView(R.layout.item_pay_fail);
		mButton = (Button) findViewById(R.id.pay_fail_btn);
		mButton.setOnClickListener(clickListener);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CrashTrail.getInstance().onClickEventEnter(view, PayFailDialog.class);
				dismiss();
			}
		});

	}
}
