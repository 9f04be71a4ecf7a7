/*
 * Activity that edits the user's nickname. save trims the input and rejects an empty value with a
 * toast. Otherwise it posts uid, the new name, the address and the birthday from app storage,
 * built by EncryptUtils for the Passport/Edit path. On ResultCode 200 it stores the name, copies
 * it into MyApplication.userInfoBean, posts 13103 to PersonInforMation.mhandle and closes. The
 * lifecycle methods report each stage to ActivityInfo for tracing.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.EncryptUtils;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 * 
 *
 */
@Instrumented
public class ModifyNameActivity extends Activity implements View.OnClickListener{
	private TextView tv_back ;
	private TextView  tv_save;
	private EditText et_name ;
	private String address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_name);
		initView();
		initListener();
		initData();
		MyApplication.setnight(this);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	private void initView() {
		TextView textView2 = (TextView)findViewById(R.id.textView2);
		// Title and save colors follow ColorFilterImageView.isFilter: black when it is set, red
		// otherwise.
		textView2.setTextColor(getResources().getColor(ColorFilterImageView.isFilter ? R.color.black: R.color.redcolor));
		tv_back = (TextView)findViewById(R.id.tv_back);
		et_name= (EditText)findViewById(R.id.et_name);
		tv_save = (TextView)findViewById(R.id.tv_save);
		tv_save.setTextColor(getResources().getColor(!ColorFilterImageView.isFilter ? R.color.redcolor:R.color.black));
	}

	private void initListener() {
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	private void initData() {
		
	}
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_save:
			save();
			break;

		default:
			break;
		}
	}

	private void save() {
		final String nick_name = et_name.getText().toString().trim();
		// Trimming first means input made only of spaces counts as empty and sends nothing.
		if(TextUtils.isEmpty(nick_name)){
			Toast.makeText(this, R.string.input_nickname, Toast.LENGTH_SHORT).show();;
		}else{

			AsyncHttpClientUtil client = new AsyncHttpClientUtil(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", MyApplication.obtainData(this, "uid", ""));
			map.put("username", nick_name);
			// Fields other than the name are sent from stored values so the edit keeps them; a
			// missing address is sent as the nocomplete string and a missing birthday as empty.
			map.put("address", MyApplication.obtainData(this, "address", getResources().getString(R.string.nocomplete)));
			map.put("birthday", MyApplication.obtainData(this, "birthday", ""));

			// EncryptUtils builds the posted JSON from the map together with the path
			// "/Passport/Edit".
			JSONObject object = EncryptUtils.enrtyptPostJsonValue(map, "/Passport/Edit");
			client.post(this, "https://api.newsapp.example/Passport/Edit", object, new AsyncHttpClientUtil.OnResultListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onSuccess(int status, String result) {
					// A null body is reported as no network.
					if(result == null){
						Toast.makeText(ModifyNameActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
					}
					else
					{
						try {
							JSONObject jsonObject = JSONObjectInstrumentation.init(result);
							String Message = JsonUtils.validStringIsNull(jsonObject, "Message");
							// The server's Message is shown whether or not the edit succeeded;
							// only ResultCode 200 updates local data.
							Toast.makeText(ModifyNameActivity.this, Message, Toast.LENGTH_SHORT).show();;
							int code=JsonUtils.validIntIsNull(jsonObject, "ResultCode");
							if(code==200) {

								MyApplication.saveData(ModifyNameActivity.this,"u_name",nick_name);

								// Reads back the value just stored, so the user object holds
								// exactly what was saved; MyApplication.userInfoBean must not be
								// null here.
								MyApplication.userInfoBean.truename= MyApplication.obtainData(ModifyNameActivity.this, "u_name", "XXX");

                                ModifyNameActivity.this.overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
								// PersonInforMation.mhandle must already exist; 13103 makes that
								// screen reload the stored name.
								Message message=new Message();
								message.what=13103;
								PersonInforMation.mhandle.sendMessage(message);
								//关闭当前页面
								onBackPressed();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFailure(int status, String result) {
					// A failure leaves stored data unchanged and keeps the screen open.
					Toast.makeText(ModifyNameActivity.this, R.string.nickname_modify_failed, Toast.LENGTH_SHORT).show();;
				}
			});	

		}
	}

	/**
	 * ActivityInfo is told of the close after super.finish, so both the back button path and the
	 * tv_back click report it.
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}
}
