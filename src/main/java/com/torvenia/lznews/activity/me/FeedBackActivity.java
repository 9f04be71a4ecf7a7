/*
 * Feedback screen: submit trims the text, refuses an empty one with a toast, and otherwise sends
 * it through LoginBiz.feedBack. The reply toast always shows, and only code 0 closes the screen.
 */
package com.torvenia.lznews.activity.me;

import android.app.Activity;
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
 * 意见反馈: sends the text through LoginBiz.feedBack and closes once the server has it.
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        MyApplication.setnight(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Trimmed, so text made only of spaces counts as empty.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请写下您的意见或建议", Toast.LENGTH_SHORT).show();
                    // Ends the click here without sending a request.
                    return;
                }
                LoginBiz.getInstance().feedBack(this, content, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onHttpRequest(int code, String message, BaseBean bean) {
                        // -1 means no network and shows the local no_net text; any other code
                        // shows the server message.
                        Toast.makeText(getApplicationContext(), code == -1 ? getString(R.string.no_net) : message, Toast.LENGTH_SHORT).show();
                        // On any other code the text stays in the field so it can be sent again.
                        if (code == 0) {
                            finish();
                        }
                    }
                });
                break;
        }
    }
}
