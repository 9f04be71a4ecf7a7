/*
 * Shows every field of one logged request, found through the url and position extras that
 * NetLogAdapter puts on the Intent and looked up again in NetLogUtil.logs. initViews binds the
 * text views, initListener registers this activity as their click handler, and initDatas fills
 * them, so the views must be found before the other two steps run. Tapping a copyable field puts
 * its text on the system clipboard.
 */
package com.torvenia.lznews.util.net.logs;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.Utils;

import java.util.List;

import org.apache.http.Header;

@Instrumented
public class NetLogDetailActivity extends BaseTabFragmentActivity {

    private TextView time_tv;
    private TextView url_tv;
    private TextView mothod_tv;
    private TextView param_tv;
    private TextView httpparams_tv;
    private TextView code_tv;
    private TextView responeheader_tv;
    private TextView data_tv;
    private TextView throwable_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        setContentView(R.layout.netlog_detail_layout);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void initViews() {

        time_tv = getView(R.id.time_tv);
        url_tv = getView(R.id.url_tv);
        mothod_tv = getView(R.id.mothod_tv);
        param_tv = getView(R.id.param_tv);
        httpparams_tv = getView(R.id.httpparams_tv);
        code_tv = getView(R.id.code_tv);
        responeheader_tv = getView(R.id.responeheader_tv);
        data_tv = getView(R.id.data_tv);
        throwable_tv = getView(R.id.throwable_tv);
    }

    @Override
    protected void initListener() {

        url_tv.setOnClickListener(this);
        param_tv.setOnClickListener(this);
        responeheader_tv.setOnClickListener(this);
        data_tv.setOnClickListener(this);
        throwable_tv.setOnClickListener(this);

    }

    @Override
    protected void initDatas() {

        String url = getIntent().getStringExtra("url");
        // A missing position extra falls back to 0, which is the newest entry for that URL.
        int position = getIntent().getIntExtra("position", 0);
        List<NetLogBean> logs = NetLogUtil.logs.get(url);
        NetLogBean bean = logs.get(position);
        time_tv.setText("请求日期：" + Utils.changeTimestamp2Date(String.valueOf(bean.time)));
        url_tv.setText(bean.url);
        // Method code 0 reads as GET, and every other value is shown as POST.
        mothod_tv.setText("请求方式：" + (bean.method == 0 ? "GET" : "POST"));
        param_tv.setText(bean.param);
        // String concatenation renders a null httpParams as the text "null" instead of throwing.
        httpparams_tv.setText(bean.httpParams + "");
        code_tv.setText("Code：" + bean.code);
        // When there are no headers, the text view keeps whatever text the layout gives it.
        if (bean.responeHeader != null) {
            StringBuffer header = new StringBuffer();
            // temp counts the headers written so far, so a newline goes only between entries; with
            // three headers, temp 0 and 1 add a newline and temp 2 does not.
            int temp = 0;
            int count = bean.responeHeader.length;
            for (Header h : bean.responeHeader) {
                header.append(h.getName() + ":" + h.getValue());
                if (temp < count - 1) {
                    header.append("\n");
                }
                temp++;
            }
            responeheader_tv.setText(header.toString());
        }
        data_tv.setText(bean.data);
        // A null throwable clears the field instead of showing a message.
        throwable_tv.setText(bean.throwable == null ? "" : bean.throwable.getLocalizedMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.url_tv:
            case R.id.param_tv:
                clip(url_tv.getText().toString() + "?" + param_tv.getText().toString());
                break;
            case R.id.responeheader_tv:
                clip(responeheader_tv.getText().toString());
                break;
            case R.id.data_tv:
                clip(data_tv.getText().toString());
                break;
            case R.id.throwable_tv:
                clip(throwable_tv.getText().toString());
                break;
        }
    }

    private void clip(String content) {
        // Uses the android.content ClipboardManager, whose setText stores plain text and replaces
        // the current clip.
        ClipboardManager cm = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        cm.setText(content);
        Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());

    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    /**
     * Each lifecycle override brackets the super call with ActivityInfo tracing calls keyed by the
     * class name.
     */
    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
