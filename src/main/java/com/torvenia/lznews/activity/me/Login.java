/*
 * Signs the user in with a phone number and password, or through QQ, WeChat or Sina Weibo via
 * ShareSDK, and closes itself with RESULT_OK once the server accepts the login. Password login
 * goes from onClick to subMit, which calls LoginBiz.login; on rtnCode 0 the callback sends 13106
 * to Me.mhandle and finishes. Third-party login goes from authorize to showUser; onComplete stores
 * the user id, icon and name and posts MSG_AUTH_COMPLETE through UIHandler, and handleMessage
 * reads them back and calls openLogin. The static mhandle lets other code ask this screen to log
 * in again silently with the stored phone number and password.
 */
package com.torvenia.lznews.activity.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.CropTools;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.NetTools;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.LineEditText;
import com.torvenia.lznews.view.MyProgressBar;

import java.util.HashMap;

/**
 * 登录页面
 */
@SuppressLint("NewApi")
@Instrumented
public class Login extends BaseTabFragmentActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	public static Handler handler;
	ImageView avatar;
	private EditText et_password;
	TextView gold_tv, score_tv, username_tv, myinfo_tv, myadd_tv, sex_tv, area_tv, birth_tv, summary_tv, mysettings_tv,
			mymsg_tv, myproduct_tv, myhuodong_tv, myfav_tv, myfuli_tv;
	RelativeLayout myinfo_layout, myaddress_layout, mysp_layout, myproduct_layout, mysetting_layout, mymsg_layout,
			myhuodong_layout, myfav_layout, myfuli_layout;
	LinearLayout footlayout;
	MyProgressBar bar;
	Intent i;
	Bitmap bitmap;
	RelativeLayout rl_avatarview;
	CropTools cropTools;
	private static String IMAGE_FILE_LOCATION;
	private Uri imageUri;
	private String imgPath, imgPath111;
	boolean ischangeAvatar = false;
	private String prefix;
	MyApplication application;
	int currentuserid;
	/**
	 * Codes that handleMessage dispatches on for messages posted through UIHandler. They must stay
	 * distinct, and MSG_AUTH_COMPLETE carries the platform type in arg1.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	// 登录进度条
	ProgressDialog progressDialog;
	private LineEditText myEdit;
	private TextView tv_forget_password;
	private RelativeLayout modifypassword_layout;
	private ProgressBar progressbar;
	private String avatar_url = null;
	/**
	 * Replaced by update() on every onCreate, so a message sent here reaches the Login instance
	 * created most recently.
	 */
	public static Handler mhandle;

	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Begins the trace that the matching endTraceActivity call at the end of onCreate closes.
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run before any QQ, Wechat or SinaWeibo object is built in onClick. onDestroy
		// releases it with stopSDK.
		ShareSDK.initSDK(this);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
		findViewById(R.id.textView9).setOnClickListener(this);
		findViewById(R.id.textView10).setOnClickListener(this);
		findViewById(R.id.textView11).setOnClickListener(this);
		findViewById(R.id.textView4).setOnClickListener(this);
		findViewById(R.id.textView1).setOnClickListener(this);
		ShapeTextview textView = (ShapeTextview) getView(R.id.button1);
		// The outline and the text both use gray while ColorFilterImageView.isFilter is set, and
		// red_radius otherwise, so the two colors always match.
		textView.setBgStyle(
				0,64,
				Utils.dip2px(getApplicationContext(), 1),
				getResources().getColor(ColorFilterImageView.isFilter?R.color.gray:R.color.red_radius)
		);
		textView.setTextColor(getResources().getColor(ColorFilterImageView.isFilter?R.color.gray:R.color.red_radius));
		textView.setOnClickListener(this);
		myEdit = (LineEditText) findViewById(R.id.myEdit);
		et_password = (EditText) findViewById(R.id.et_password);

		MyApplication.setnight(Login.this);
		update();
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

	private void update() {

		// A Handler built without a Looper binds to the thread that runs onCreate. For 13106 it
		// re-submits only when both stored values pass checkStringIsNull. No progress dialog is
		// shown on this path, so closeDialig in subMit may receive a null or stale dialog.
		mhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 13106: {

						String u_phonenumber = MyApplication.obtainData(Login.this, "u_phonenumber", null);
						String password = MyApplication.obtainData(Login.this, "password", null);
						if (JsonUtils.checkStringIsNull(u_phonenumber) && JsonUtils.checkStringIsNull(password)) {
							Login.this.subMit(u_phonenumber, password);

						}
					}
					break;
					default:
						break;
					}

			}
		};
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v,this);
		switch (v.getId()) {
		case R.id.textView1:// 登录界面返回键
			// Both fields are hidden because either of them may hold focus when the back control
			// is tapped.
			imm.hideSoftInputFromWindow(myEdit.getWindowToken(), 0); // 强制隐藏键盘
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0); // 强制隐藏键盘
			overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
			finish();
			break;
		case R.id.button1:// 登录按钮
			String phonenumber = myEdit.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// The phone number is checked first, so only one toast appears even when both fields
			// are empty.
			if (TextUtils.isEmpty(phonenumber)) {
				Toast.makeText(this.getApplicationContext(), R.string.please_phonenumber, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this.getApplicationContext(), R.string.please_password, Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown only when the request is actually sent. The subMit callback
				// is what dismisses it.
				if (NetTools.getInstance().isNetworkAvailable(this)) {

					progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.waitforlogin));
					subMit(phonenumber, password);

				} else {
					Toast.makeText(this.getApplicationContext(), R.string.no_net, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.textView4:// 注册
			// Request code 400 is matched in onActivityResult, so a successful registration closes
			// this screen as well.
			startActivityForResult(new Intent(this, Reg.class), 400);

			break;
		case R.id.tv_forget_password: {
			Intent fotget_intent = new Intent(getApplicationContext(), ForgetPassword.class);
			startActivity(fotget_intent);
		}
			break;
		case R.id.textView9: {// QQ登录
			// The type values 2, 3 and 1 are the same ones that onComplete derives from the
			// platform name.
			authorize(new QQ(this), 2);
		}
			break;
		case R.id.textView11: {// 微信登录
			authorize(new Wechat(this), 3);
		}
			break;
		case R.id.textView10: {// 微博登录
			authorize(new SinaWeibo(this),1);
		}
			break;
		}
	}
	/**
	 * Skips a null dialog, and also skips dismissal once the activity is finishing.
	 */
	private void  closeDialig(Dialog dialog){
		if(dialog!=null && !isFinishing()){
			dialog.dismiss();
		}
	}
	/**
	 *登录用
	 */
	private void subMit(String strUserName, String strPassword) {
		LoginBiz.getInstance().login(this,strUserName,strPassword,new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
			@Override
			public void onHttpRequest(int rtnCode, String rtnMsg, BaseBean baseBean) {
				// The dialog is dismissed before checking rtnCode, so it closes on failure as well
				// as on success.
				closeDialig(progressDialog);
				// rtnCode 0 means success. The server's rtnMsg is toasted in both branches.
				if(rtnCode==0){
					Toast.makeText(Login.this.getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT).show();
					imm.hideSoftInputFromWindow(myEdit.getWindowToken(), 0); // 强制隐藏键盘
					imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0); // 强制隐藏键盘
					// Me.mhandle is null until Me has created it, so the notification is skipped
					// rather than failing.
					if (Me.mhandle != null) {
						Message msg = new Message();
						msg.what = 13106;
						Me.mhandle.sendMessage(msg);
					}
					// The result must be set before finish() so that the caller receives
					// RESULT_OK.
					setResult(RESULT_OK);
					overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
					finish();
				}else{
					Toast.makeText(Login.this.getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void authorize(Platform plat,int type) {//type --微博1  qq2   微信3
		// This branch handles a platform that already reports a valid authorization and sends its
		// cached account data straight to openLogin.
		plat.removeAccount();
		// 判断指定平台是否已经完成授权
		if(plat.isValid()) {
			plat.SSOSetting(true);
			String userId = plat.getDb().getUserId();// 获取用户账号
			String image = plat.getDb().getUserIcon();// 获取用户头像
			String name=plat.getDb().getUserName();
			// Only the name passed to openLogin is cut to 11 characters: a 15-character name keeps
			// its first 11. The toast and the onComplete path use the full name.
			if(name.length() > 11){
				name=name.substring(0,11);
			}
			openLogin(userId,image,name,type);
			Toast.makeText(this,plat.getDb().getUserName(),Toast.LENGTH_SHORT).show();
			if(!TextUtils.isEmpty(userId)){
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// 设置监听器
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}
	/**
	 * 第三方登录用
	 */
	private void openLogin(String strType, String photo,String save_name,int opentype) {
		LoginBiz.getInstance().thirdLogin(this,strType,photo,save_name,opentype,new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
			@Override
			public void onHttpRequest(int rtnCode, String rtnMsg, BaseBean baseBean) {
				// On success, a non-null userInfoBean with an empty phone sends the user to
				// BingPhoneActivity with code 300, and the phone binding must finish before this
				// screen closes. If userInfoBean is null, the else branch runs and closes
				// immediately.
				if(rtnCode==0){
					if (MyApplication.userInfoBean!=null&&TextUtils.isEmpty(MyApplication.userInfoBean.phone)) {
						startActivityForResult(new Intent(Login.this,BingPhoneActivity.class), 300);
					} else {
						if (Me.mhandle != null) {
							Message msg = new Message();
							msg.what = 13106;
							Me.mhandle.sendMessage(msg);
						}
						setResult(RESULT_OK);
						// setResult comes first so that RESULT_OK is delivered when onBackPressed
						// ends the activity.
						onBackPressed();
					}
				}else{
					Toast.makeText(Login.this.getApplicationContext(), rtnMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {//授权成功回调
		// Only action 8 is handled. Callbacks for any other action are ignored.
		if(action==8) {
			String userId = platform.getDb().getUserId();
			String image = platform.getDb().getUserIcon();
			String name=platform.getDb().getUserName();
			// The profile travels through stored data rather than through the message, and
			// handleMessage reads it back with "" as the default.
			MyApplication.saveData(this.getApplicationContext(), "disanfang_userId",userId);
			MyApplication.saveData(this.getApplicationContext(), "disanfang_image",image);
			MyApplication.saveData(this.getApplicationContext(), "disanfang_name",name);
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			int opentype = 0;
			// Order matters. "sinaweibo" also contains "we" (in "weibo"), so "sina" must be tested
			// before "we" or Weibo would map to 3. "wechat" maps to 3, any "qq" name maps to 2,
			// and an unmatched name leaves 0.
			if(platform.getName().toLowerCase().contains("qq")){
				opentype = 2;
			}else if(platform.getName().toLowerCase().contains("sina")){
				opentype = 1;
			}else if(platform.getName().toLowerCase().contains("we")){
				opentype = 3;
			}
			msg.arg1 = opentype;
			UIHandler.sendMessage(msg, this);
			// The account is cleared only after the message is posted. That is safe because the
			// message reads the stored copies, not the platform db.
			platform.removeAccount(true);
		}
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {//授权错误回调
		// Only action 8 produces a toast. The stack trace is printed for every action.
		if(action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {//授权取消回调
		if(action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	/**
	 * Posts the platform name so that handleMessage can format the "logining" toast with it.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				// The platform name in msg.obj fills the placeholder in the logining string.
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.please_install, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				// arg1 carries the opentype that onComplete computed, so the server learns which
				// platform the saved id belongs to.
				openLogin(MyApplication.obtainData(this.getApplicationContext(), "disanfang_userId",""),
						MyApplication.obtainData(this.getApplicationContext(), "disanfang_image",""),
						MyApplication.obtainData(this.getApplicationContext(), "disanfang_name",""),
						msg.arg1);
			}
			break;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Success from Reg (400) or BingPhoneActivity (300) is passed
		// on as this screen's own RESULT_OK, and the screen closes.
		if(resultCode == RESULT_OK){
			switch(requestCode) {
				case 400:
				case 300:{
					if(resultCode == RESULT_OK){
						setResult(RESULT_OK);
						finish();
					}
				}
				default:break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onDestroy() {
		// 释放SDK占用的资源
		ShareSDK.stopSDK(this);
		// ShareSDK is stopped before the superclass teardown.
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Reports the finish only after super.finish() has run.
		ActivityInfo.finishActivity(this.getClass().getName());
	}

	@Override
	public void onPause() {
		// The pause is recorded before the superclass handles it.
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		// The resume trace wraps super.onResume(), and endResumeTrace closes it.
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}

	@Override
	public void onStart() {
		// onStart is traced with the simple class name, while the other callbacks use the full
		// name.
		ActivityInfo.onStartTrace(this.getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		// The stop is recorded after super.onStop() returns.
		ActivityInfo.stopActivity();
	}

}
