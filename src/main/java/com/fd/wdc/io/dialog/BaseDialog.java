/*
 * Base for every dialog in the quiz flow: it strips the title bar and installs a default layout,
 * which subclasses replace with their own content view.
 */
package com.fd.wdc.io.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.fd.wdc.io.R;

public abstract class BaseDialog extends Dialog {

	private Context context;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
		// The title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_rule);
		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	}

	public BaseDialog(Context context, int defStyle) {
		super(context, defStyle);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_rule);
	}

	enum DialogType {

		PAY_SUCCESS, PAY_FAIL, RULE_INFO
	}
}
