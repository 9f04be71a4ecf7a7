/*
 * Shows the rule layout, which the base constructor has already installed, in a dismissable
 * dialog.
 */
package com.fd.wdc.io.dialog;

import android.content.Context;

import com.fd.wdc.io.R;

public class RuleDialog extends BaseDialog {

	public RuleDialog(Context context) {
		super(context);
		setContentView(R.layout.item_rule);
	}

}
