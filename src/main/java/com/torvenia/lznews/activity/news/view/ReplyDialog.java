/*
 * Shows a bottom pop-up dialog where the user types a reply and submits it through
 * CommentBiz.commitReply with the id and pid given to the constructor. onCreate inflates the
 * layout, sizes it to the application width, opens the soft keyboard and wires the buttons. The
 * TextWatcher enables the OK button only while the trimmed text is non-empty. On submit a progress
 * dialog stays up until the request answers, and the result is then handed to the listener passed
 * in.
 */
package com.torvenia.lznews.activity.news.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.share.UpPopBottomDialog;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.vote.model.CommentBiz;

@Instrumented
public class ReplyDialog extends UpPopBottomDialog implements View.OnClickListener, TextWatcher {
    Context context;
    private EditText reply_edittext;
    private String id;
    private String pid;
    AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener;
    private ImageButton ok_btn;

    /**
     * The context must be an Activity, since onCreate and the request callback cast it to one.
     */
    public ReplyDialog(Context context, String id, String pid, AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        super(context);
        this.context = context;
        this.id = id;
        this.pid = pid;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_dialog_layout);
        View main_content = (View) findViewById(R.id.main_content);
        // Sets the content width to MyApplication.width so the dialog spans that width.
        ViewGroup.LayoutParams lp = main_content.getLayoutParams();
        lp.width = MyApplication.width;
        main_content.setLayoutParams(lp);
        reply_edittext = (EditText) findViewById(R.id.reply_edittext);
        Utils.showSoftKeyBoard((Activity) context, reply_edittext);
        reply_edittext.addTextChangedListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.emptyview).setOnClickListener(this);
        ok_btn = (ImageButton) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, R.class);
        switch (v.getId()) {
            case R.id.close_btn:
            case R.id.emptyview:
                dismiss();
                break;
            case R.id.ok_btn:
                String content = reply_edittext.getText().toString();
                // Text that is blank after trimming is rejected with a toast, and nothing is sent.
                if ("".equals(content.trim()))
                    ToastUtils.toast(context,R.string.empty_reply);
                else {
                    final ProgressDialog progressDialog = ProgressDialog.show(context, null, context
                            .getString(R.string.on_upload));
                    Utils.hideSoftKeyboard(context, getWindow());
                    CommentBiz.getInstance().commitReply(context, id
                            , pid, content, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                        @Override
                        public void onHttpRequest(int statusCode, String error, BaseBean basebean) {
                            // If the Activity is finishing when the answer arrives, this returns
                            // before dismissing the progress dialog or calling listener.
                            if (context == null || ((Activity) context).isFinishing())
                                return;
                            progressDialog.dismiss();
                            if (listener!=null)
                            listener.onHttpRequest(statusCode, error, basebean);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads and trims the whole field rather than s, so spaces alone keep the OK button
        // disabled with the nor_gou image.
        String content = reply_edittext.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ok_btn.setEnabled(false);
            ok_btn.setImageResource(R.drawable.nor_gou);
        } else {
            ok_btn.setEnabled(true);
            ok_btn.setImageResource(R.drawable.gou);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
