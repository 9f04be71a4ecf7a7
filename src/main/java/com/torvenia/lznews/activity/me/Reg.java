/*
 * Sign-up screen on CheckCodeActivity: get-code asks for a check code of type 1, and submit checks
 * phone, code and password locally before calling LoginBiz.regist. A successful registration is
 * followed straight away by LoginBiz.login with the same phone and password. Only when that login
 * also returns 0 does the screen notify Me and close. A failed registration shows its message and
 * stops; a failed login shows its message and leaves the screen open.
 */
package com.torvenia.lznews.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;

/**
 * 注册: phone, SMS code and password through LoginBiz.regist; the new account is then logged in,
 * and Login (request 400) is told RESULT_OK.
 */
public class Reg extends CheckCodeActivity implements View.OnClickListener {
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg);
        // Called after setContentView so the shared fields and button are found in this layout.
        findCodeViews();
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button_get_code).setOnClickListener(this);
        findViewById(R.id.button_submit).setOnClickListener(this);
        MyApplication.setnight(this);
    }

    @Override
    public void onClick(View v) {
        // Final, like password, because the nested callbacks reuse it for the follow-up login.
        final String phone = myEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button_get_code:
                getCheckCode(1, phone);
                break;
            case R.id.button_submit:
                final String password = et_password.getText().toString().trim();
                String code = tv_code.getText().toString().trim();
                // Checks run in the order phone, code, password, and only the first failure is
                // shown.
                if (!ForgetPassword.isPhoneNumberValid(phone)) {
                    Toast.makeText(this, "请验证手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!ForgetPassword.isPassOk(password)) {
                    Toast.makeText(this, "密码格式不对", Toast.LENGTH_SHORT).show();
                } else {
                    // regist sends its fourth argument as the SMS code
                    LoginBiz.getInstance().regist(this, phone, password, code, null, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onHttpRequest(int flag, String msg, BaseBean data) {
                            // A failed registration stops here and the follow-up login is never
                            // tried; -1 gives the no-net text.
                            if (flag != 0) {
                                Toast.makeText(getApplicationContext(), flag == -1 ? getString(R.string.no_net) : msg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Logs in with the values just registered, so the new account is
                            // signed in without a second form.
                            LoginBiz.getInstance().login(Reg.this, phone, password, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                                @Override
                                public void onHttpRequest(int code, String message, BaseBean bean) {
                                    // This toast shows the login reply for every code, success
                                    // included.
                                    Toast.makeText(getApplicationContext(), code == -1 ? getString(R.string.no_net) : message, Toast.LENGTH_SHORT).show();
                                    if (code == 0) {
                                        // the Me tab shows the new user, as after Login
                                        if (Me.mhandle != null) {
                                            Me.mhandle.sendEmptyMessage(13106);
                                        }
                                        // Reached only when both requests returned 0.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }
}
