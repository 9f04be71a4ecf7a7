/*
 * Bottom pop-up for a long-pressed web image that can save the image, close, or act on a QR code
 * result. onCreate stretches the content to MyApplication.width, routes the buttons to onClick,
 * and passes imgUrl with the handler to QrCodeUtils.getQrcode. A message with code 10101 delivers
 * a string to showQrcodeBtn, which reveals the QR button. The save and close paths both dismiss
 * the dialog first.
 */
package com.torvenia.lznews.activity.news.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.WebContentAcitvity;
import com.torvenia.lznews.activity.news.biz.QrCodeUtils;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.share.UpPopBottomDialog;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.SavePicUtils;
import com.torvenia.lznews.util.ToastUtils;

@Instrumented
public class WebLongClickDialog extends UpPopBottomDialog implements View.OnClickListener {

	private Context 	context;
	private String 		imgUrl;
	private SavePicUtils picUtils;
	private View 		qrcode_btn;

	public WebLongClickDialog(Context context, String imgUrl) {
		super(context);
		this.context = context;
		this.imgUrl  = imgUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weblongclick_dialog_layout);
		View main_content = findViewById(R.id.main_content);
		android.view.ViewGroup.LayoutParams lp = main_content.getLayoutParams();
		// The width comes from the app-wide MyApplication.width, so the panel spans that width
		// rather than the width set in the layout.
		lp.width = MyApplication.width;
		main_content.setLayoutParams(lp);
		
		qrcode_btn = findViewById(R.id.qrcode_btn);
		findViewById(R.id.save_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.emptyview).setOnClickListener(this);
		// The QR button gets the shared listener now, but onClick has no case for its id, so until
		// showQrcodeBtn swaps the listener a tap only logs the click.
		findViewById(R.id.qrcode_btn).setOnClickListener(this);
		QrCodeUtils.getQrcode(context, imgUrl, handler);
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10101:
				String value = msg.obj.toString();
				showQrcodeBtn(value);
				break;

			}
		}

	};

	public void showQrcodeBtn(final String value) {
		if(JsonUtils.checkStringIsNull(value)){
			qrcode_btn.setVisibility(View.VISIBLE);
			qrcode_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, WebLongClickDialog.class);
					dismiss();
					if(JsonUtils.checkStringIsNull(value) && (value.startsWith("http://")||value.startsWith("https://"))){
						context.startActivity(new Intent(context, WebContentAcitvity.class).putExtra("show_share", false).putExtra("url", value));	
					}else{
						ToastUtils.showLong(context, value, Gravity.CENTER);
					}
				}
			});	
		}
	}
	
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, R.class);
		switch (v.getId()) {
		case R.id.save_btn:
			dismiss();
			if (JsonUtils.checkStringIsNull(imgUrl)) {
				// SavePicUtils is created on the first save and kept for later saves from the same
				// dialog.
				if (picUtils == null)
					picUtils = new SavePicUtils(context);
				picUtils.downloadAndSave(context, imgUrl);
			}
			break;
		case R.id.close_btn:
			dismiss();
			break;
			
		case R.id.emptyview:
			dismiss();
			break;
		}
	}
	

	
}
