package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.LineEditText;

/**
 * 绑定手机: after a third-party sign-in without a phone, binds one with an SMS code through
 * LoginBiz.bingPhone; Login (request 300) is told RESULT_OK.
 */
public class BingPhoneActivity extends Activity implements View.OnClickListener {
    private LineEditText myEdit;
    private LineEditText tv_code;
    private Button button_get_code;
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bing_phone);
        myEdit = (LineEditText) findViewById(R.id.myEdit);
        tv_code = (LineEditText) findViewById(R.id.tv_code);
        button_get_code = (Button) findViewById(R.id.button_get_code);
        findViewById(R.id.tv_back).setOnClickListener(this);
        button_get_code.setOnClickListener(this);
        findViewById(R.id.button_submit).setOnClickListener(this);
        MyApplication.setnight(this);
    }

    @Override
    public void onClick(View v) {
        final String phone = myEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button_get_code:
                if (!ForgetPassword.isPhoneNumberValid(phone)) {
                    Toast.makeText(this, "手机号码填写有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                LoginBiz.getInstance().obtainCheckCode(this, 3, phone, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onHttpRequest(int flag, String title, BaseBean data) {
                        Toast.makeText(getApplicationContext(), flag == -1 ? getString(R.string.no_net) : title, Toast.LENGTH_SHORT).show();
                        if (flag == 0) {
                            time = 60;
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                break;
            case R.id.button_submit:
                String code = tv_code.getText().toString().trim();
                if (!ForgetPassword.isPhoneNumberValid(phone)) {
                    Toast.makeText(this, "请验证手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    LoginBiz.getInstance().bingPhone(this, phone, code, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onHttpRequest(int flag, String msg, BaseBean data) {
                            Toast.makeText(getApplicationContext(), flag == -1 ? getString(R.string.no_net) : msg, Toast.LENGTH_SHORT).show();
                            if (flag == 0) {
                                MyApplication.userInfoBean.phone = phone;
                                MyApplication.saveData(BingPhoneActivity.this, "u_phonenumber", phone);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time > 0 && !isFinishing()) {
                button_get_code.setText(String.format(getString(R.string.re_checkcode), time));
                button_get_code.setEnabled(false);
                button_get_code.setBackgroundResource(R.drawable.get_code_gray);
                time--;
                sendEmptyMessageDelayed(0, 1000);
            } else {
                button_get_code.setText(R.string.get_checkcode);
                button_get_code.setEnabled(true);
                button_get_code.setBackgroundResource(R.drawable.get_code_red);
            }
        }
    };

    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        super.onDestroy();
    }
}
