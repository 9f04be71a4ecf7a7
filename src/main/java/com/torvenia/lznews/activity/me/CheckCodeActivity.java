/*
 * Base screen for phone-plus-code forms: subclasses call findCodeViews after setting their layout,
 * then getCheckCode from their get-code click. A reply with flag 0 resets time to 60 and starts
 * the handler's countdown. The countdown relabels and disables the button once a second until it
 * can be used again.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.LoginBiz;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.LineEditText;

/**
 * What Reg and BingPhoneActivity share: the phone and code fields, asking LoginBiz for an SMS check code,
 * and the 60-second wait on the get-code button.
 */
abstract class CheckCodeActivity extends Activity {
    protected LineEditText myEdit;
    protected LineEditText tv_code;
    private Button button_get_code;
    /**
     * Seconds left before another code can be asked for; the handler shows this value and counts
     * it down.
     */
    private int time = 60;

    protected void findCodeViews() {
        myEdit = (LineEditText) findViewById(R.id.myEdit);
        tv_code = (LineEditText) findViewById(R.id.tv_code);
        button_get_code = (Button) findViewById(R.id.button_get_code);
    }

    /** Sends the check code of the given LoginBiz type to the phone, then starts the wait. */
    protected void getCheckCode(int type, String phone) {
        // A bad number never reaches the server and starts no countdown.
        if (!ForgetPassword.isPhoneNumberValid(phone)) {
            Toast.makeText(this, "手机号码填写有误", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginBiz.getInstance().obtainCheckCode(this, type, phone, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int flag, String title, BaseBean data) {
                Toast.makeText(getApplicationContext(), flag == -1 ? getString(R.string.no_net) : title, Toast.LENGTH_SHORT).show();
                if (flag == 0) {
                    time = 60;
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Worked: from 60 the button shows 60, 59 … 1 at one-second steps, and the next
            // message finds 0 and restores it, about 60 s in all. A finishing screen goes straight
            // to the restore branch and posts nothing more.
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
        // Drops the pending tick so no message reaches the views after the screen is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }
}
