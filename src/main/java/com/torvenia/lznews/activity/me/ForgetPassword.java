/*
 * Implements a password-reset screen: the user enters a phone number, requests a verification
 * code, then submits the code with a new password. onClick validates input and, after a
 * connectivity check, hands each request to LoginBiz. Its callbacks show the server's message and,
 * on a zero flag, either start a 60-second resend countdown or close the screen. The countdown
 * lives in the field time and advances once per second through handler messages with what 0, and
 * it can resume from MyApplication.forget_password_time when the screen is reopened. The phone
 * number used to request a code is stored under "forgetpassword_phone" so submission can check it
 * was not changed, and onDestroy clears it.
 */
package com.torvenia.lznews.activity.me;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.service.ForgetPassWordTimeSerVice;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.LineEditText;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码页面<br>
 */

@TargetApi(3)
@Instrumented
public class ForgetPassword extends Activity implements View.OnClickListener {
    private ImageView tv_back;
    private ShapeTextview button_submit;
    private LineEditText myEdit;
    private LineEditText tv_code;
    private Button button_get_code;

    private EditText et_password;
    HashMap<String, String> _params = new HashMap<String, String>();

    private String code = "@";
    /**
     * Seconds left before a new code may be requested; the handler shows and decrements it, and a
     * successful code request resets it to 60.
     */
    private int time = 60;

    /**
     * 正则验证手机号
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // The whole string must match, not just a prefix: a 1, one character from the bracketed
        // set, then exactly nine digits, so eleven characters in all; "13812345678" passes and
        // "1381234567" (ten characters) fails.
        Pattern pattern = Pattern.compile("[1][3456Re789]\\d{9}");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * 验证密码长度
     */
    public static boolean isPassOk(String phoneNumber) {
        boolean bool = false;
        // Accepts lengths 6 through 12 inclusive, so "abc123" passes while "abc12" and a
        // 13-character string fail; a null argument throws when length() is called.
        if (phoneNumber.length() > 5 && phoneNumber.length() < 13)
            bool = true;
        return bool;
    }

    /**
     * 隐藏软键盘
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method reports itself active, using the
        // token of the clicked view's window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);

        // Views must be looked up before listeners are attached to them; initViews may already
        // start the countdown, which works because handler is assigned when the field is declared,
        // before onCreate runs.
        initViews();
        initListener();
        initData();
        MyApplication.setnight(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        myEdit = (LineEditText) findViewById(R.id.myEdit);
        tv_code = (LineEditText) findViewById(R.id.tv_code);
        button_get_code = (Button) findViewById(R.id.button_get_code);
        button_get_code.setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.get_code_gray
                : R.drawable.get_code_red);
        et_password = (EditText) findViewById(R.id.et_password);
        button_submit = (ShapeTextview) findViewById(R.id.button_submit);
        button_submit.setBgStyle(0, 64, Utils.dip2px(
                        getApplicationContext(), 1),
                getResources().getColor(
                        ColorFilterImageView.isFilter ? R.color.gray
                                : R.color.red_radius));
        button_submit.setTextColor(getResources().getColor(
                ColorFilterImageView.isFilter ? R.color.gray
                        : R.color.red_radius));

        // A positive MyApplication.forget_password_time resumes the countdown from that value
        // instead of 60, keeping the button disabled and showing the remaining seconds.
        if (MyApplication.forget_password_time > 0
                && !isFinishing()) {
            time = MyApplication.forget_password_time;

            button_get_code.setText(String.format(
                    getString(R.string.re_checkcode), time));

            button_get_code.setEnabled(false);
            button_get_code
                    .setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.get_code_gray
                            : R.drawable.get_code_red);
            // Starts the once-per-second tick chain handled below.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        tv_back.setOnClickListener(this);
        button_get_code.setOnClickListener(this);
        button_submit.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_back:
                HideKeyboard(v);
                finish();
                break;
            case R.id.button_get_code:
                if (isPhoneNumberValid(myEdit.getText().toString()
                        .trim())) {
                    // The number is saved before the network check, so even a request that is
                    // never sent records which phone the later submit must match.
                    MyApplication.saveData(this,
                            "forgetpassword_phone", myEdit.getText()
                                    .toString().trim());
                    if (isNetworkAvailable(ForgetPassword.this)) {
                        getCheckCode();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_net, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "手机号码填写有误",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_submit:
                if (!isPhoneNumberValid(myEdit.getText().toString()
                        .trim())) {
                    Toast.makeText(this, "请验证手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Submission is rejected only when a phone was saved and differs from the current
                // input; if nothing was saved (saved value ""), the comparison is skipped. For
                // example, saving "13800000000" and then typing "13900000000" shows the mismatch
                // toast.
                if (!myEdit
                        .getText()
                        .toString()
                        .trim()
                        .equals(MyApplication
                                .obtainData(
                                        ForgetPassword.this,
                                        "forgetpassword_phone",
                                        ""))
                        && !MyApplication
                        .obtainData(
                                ForgetPassword.this,
                                "forgetpassword_phone",
                                "").equals("")) {
                    Toast.makeText(this, "两次手机号码输入不一致",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(tv_code.getText().toString()
                        .trim())) {
                    Toast.makeText(this.getApplicationContext(), "请输入验证码",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // A new password of 6 to 12 characters is required; only then is connectivity
                // checked and the request sent.
                if (isPassOk(et_password.getText().toString().trim())) {
                    if (isNetworkAvailable(ForgetPassword.this)) {
                        Submit();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.no_net, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "密码格式不对", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查网络
     */
    public boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // Returns true at the first network whose state is CONNECTED; a null or empty array,
            // or no connected entry, falls through to false.
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 重置提交
     */
    private void Submit() {
        String phone = myEdit.getText().toString().trim();
        String new_pass = et_password.getText().toString().trim();
        // Sends the trimmed phone, new password and code; the server's title is always shown, and
        // only flag 0 closes the screen.
        LoginBiz.getInstance().changePassWord(this, phone, new_pass, tv_code.getText().toString().trim(), new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int flag, String title, BaseBean data) {
                Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
                if (flag == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the saved number means the next visit does not compare input against a phone
        // from an earlier session.
        MyApplication.saveData(this, "forgetpassword_phone", "");
        if (handler != null) {
            // Removing pending ticks stops the countdown from calling back into a destroyed
            // activity.
            handler.removeMessages(0);
        }
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // On flag 0 the title is toasted and stored in code, the countdown restarts at 60, and
        // ForgetPassWordTimeSerVice is started; on any other flag only the toast is shown and the
        // button stays usable.
        LoginBiz.getInstance().obtainCheckCode(this, 2, myEdit.getText().toString().trim(), new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int flag, String title, BaseBean data) {
                Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
                if (flag == 0) {
                    code = title;
                    time = 60;
                    handler.sendEmptyMessage(0);
                    startService(new Intent(ForgetPassword.this, ForgetPassWordTimeSerVice.class));
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each tick while time is positive shows the current value, disables the
                    // button and schedules the next tick one second later, so from 60 the text
                    // shows 60, 59, … 1 and the tick after 1 reaches the else branch. The chain
                    // also stops once the activity is finishing.
                    if (time > 0 && !isFinishing()) {
                        button_get_code.setText(String.format(
                                getString(R.string.re_checkcode), time));

                        button_get_code.setEnabled(false);
                        button_get_code
                                .setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.get_code_gray
                                        : R.drawable.get_code_gray);
                        time--;
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // When the countdown ends or the screen is finishing, the original label
                        // comes back and the button is enabled again.
                        button_get_code.setText(R.string.get_checkcode);
                        button_get_code.setEnabled(true);
                        button_get_code
                                .setBackgroundResource(ColorFilterImageView.isFilter ? R.drawable.get_code_gray
                                        : R.drawable.get_code_red);
                    }
                    break;

                default:
                    break;
            }
            // Messages other than 0 are ignored apart from this call to the base handler.
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    public void finish() {
        super.finish();
        // The tracing agent is told the activity finished on every path that calls finish,
        // including back and a successful reset.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume tracing wraps super.onResume so the agent brackets its duration; onStart follows
        // the same start/end pattern.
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
