/*
 * Bind-phone screen built on CheckCodeActivity. The get-code button asks for a check code of type
 * 3 for the typed phone. Submit checks the phone format and a non-empty code before sending both
 * to LoginBiz.bingPhone. On success the phone is written into the in-memory user info and the
 * saved preferences before the result is set and the screen closes.
 */
package com.torvenia.lznews.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

/**
 * 绑定手机: after a third-party sign-in without a phone, binds one with an SMS code through
 * LoginBiz.bingPhone; Login (request 300) is told RESULT_OK.
 */
public class BingPhoneActivity extends CheckCodeActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bing_phone);
        // Must follow setContentView, since findCodeViews looks up myEdit, tv_code and the
        // get-code button in this layout.
        findCodeViews();
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button_get_code).setOnClickListener(this);
        findViewById(R.id.button_submit).setOnClickListener(this);
        MyApplication.setnight(this);
    }

    @Override
    public void onClick(View v) {
        // Read once per click, and final so the success callback stores the exact number that was
        // sent.
        final String phone = myEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button_get_code:
                getCheckCode(3, phone);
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
                            // Every reply is shown: -1 gives the no-net text, and any other flag
                            // gives the server message.
                            Toast.makeText(getApplicationContext(), flag == -1 ? getString(R.string.no_net) : msg, Toast.LENGTH_SHORT).show();
                            // Only flag 0 counts as bound; other flags leave the screen open for
                            // another try.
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
}
