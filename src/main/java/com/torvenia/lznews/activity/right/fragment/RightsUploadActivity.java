/*
 * Collects a complaint, posts its text fields, and on success uploads the attached pictures before
 * closing with RESULT_OK. Paths returned from GetAvatar go into images, each with a row at the
 * same index in image_upload_layout. The upload handler uses msg.arg1 as that shared index to
 * update the row's status, and counts finished uploads until all are in. The visible progress bar
 * doubles as a busy flag that blocks removing pictures.
 */
package com.torvenia.lznews.activity.right.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.RightsUtil;
import com.torvenia.lznews.activity.sng.GetAvatar;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.UploadUrl_2;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要投诉: a user files a complaint (title, target, content, phone) through
 * RightsUtil.commitComplaint, then its pictures through UploadUrl_2's picture form. Built like
 * ReporterUploadActivity.
 */
public class RightsUploadActivity extends BaseTabFragmentActivity {
    private EditText title_edit, tartget_edit, content_edittext, phone_edit;
    private TextView words_num_textview;
    private LinearLayout image_upload_layout;
    private CustomLinearProgressBar bar;
    private List<String> images = new ArrayList<String>();
    private int finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews and initListener find views by id, so the layout must be set before they run.
        setContentView(R.layout.rights_upload_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        title_edit = (EditText) findViewById(R.id.title_edit);
        tartget_edit = (EditText) findViewById(R.id.tartget_edit);
        content_edittext = (EditText) findViewById(R.id.content_edittext);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        // Pre-fills the phone number from UserInfo; the user may edit it before submitting.
        phone_edit.setText(UserInfo.phonenumber);
        words_num_textview = (TextView) findViewById(R.id.words_num_textview);
        image_upload_layout = (LinearLayout) findViewById(R.id.image_upload_layout);
        bar = (CustomLinearProgressBar) findViewById(R.id.progressBar3);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.add_image_button).setOnClickListener(this);
        findViewById(R.id.submit_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.add_image_button:
                // 111 is the request code that onActivityResult checks for a returned picture
                // path.
                startActivityForResult(new Intent(this, GetAvatar.class), 111);
                break;
            case R.id.submit_button:
                String content = content_edittext.getText().toString();
                // Blank or whitespace-only content is refused. The 300 limit counts the untrimmed
                // text, so surrounding spaces count too.
                if (TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(this, R.string.rights_content, Toast.LENGTH_SHORT).show();
                } else if (content.length() > 300) {
                    Toast.makeText(this, R.string.rights_content_long, Toast.LENGTH_SHORT).show();
                } else {
                    commitComplaint(content);
                }
                break;
        }
        // The base class's onClick runs after every click, after the local handling.
        super.onClick(v);
    }

    private void commitComplaint(String content) {
        bar.setVisibility(View.VISIBLE);
        words_num_textview.setText(content.length() + "");
        // The phone number is trimmed, while the title and target are sent as typed.
        RightsUtil.getInstance().commitComplaint(this, phone_edit.getText().toString().trim(), title_edit.getText().toString(),
                content, tartget_edit.getText().toString(), new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onHttpRequest(int responseCode, String responseString, BaseBean result) {
                        // Hidden first; it is shown again only if pictures follow.
                        bar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObj = new JSONObject(responseString);
                            // Only the string "false" counts as failure, and any other value moves
                            // on. A missing key or a non-JSON body throws and is reported as no
                            // network.
                            if ("false".equals(jsonObj.getString("success"))) {
                                String errormsg = Utils.decodeURL(jsonObj.getString("error_msg"));
                                // A phone-format error message is replaced by the empty-phone
                                // message.
                                if (getString(R.string.phone_style_error).equals(errormsg)) {
                                    errormsg = getString(R.string.phone_null);
                                }
                                Toast.makeText(RightsUploadActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                            } else if (images.isEmpty()) {
                                done();
                            } else {
                                // Keeping the bar visible during picture upload also blocks rows
                                // from being removed.
                                bar.setVisibility(View.VISIBLE);
                                // The array keeps the order of images, so the arg1 values in
                                // messages index the paths and the layout rows alike. complaint_id
                                // must be in the response, or the catch below runs.
                                new UploadUrl_2(images.toArray(new String[images.size()]),
                                        "http://rights-api.example/UploadPicture?complaint_id=" + jsonObj.getInt("complaint_id"),
                                        handler, "photodata").start();
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure ends here with the no-network message,
                            // not only network errors.
                            Toast.makeText(RightsUploadActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The only path that finishes with RESULT_OK. It is reached when there are no pictures or when
     * every picture has reported back.
     */
    private void done() {
        bar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.upload_complate, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /** 1: a picture starts, 1026: it was stored, 1027: the server refused it. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message codes are ignored.
            if (msg.what != 1 && msg.what != 1026 && msg.what != 1027) {
                return;
            }
            // arg1 is the picture's index. It equals the row's child index because paths and rows
            // are added and removed together.
            TextView textView = (TextView) image_upload_layout.getChildAt(msg.arg1).findViewById(R.id.upload_result);
            textView.setText(msg.what == 1 ? R.string.uploading : msg.what == 1026 ? R.string.upload_ok : R.string.upload_no);
            // Only 1026 and 1027 count. With 3 pictures, done() runs on the third result, refused
            // ones included.
            if (msg.what != 1 && ++finished == images.size()) {
                done();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            final String path = data.getStringExtra("imageUri");
            // The path and the row are appended together, which keeps the list index and the child
            // index aligned.
            images.add(path);
            final View row = LayoutInflater.from(this).inflate(R.layout.complaint_imageview_item, null);
            ((ImageView) row.findViewById(R.id.complaint_imageivew)).setImageBitmap(BitmapFactory.decodeFile(path));
            row.findViewById(R.id.cancel_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the bar shows a request is running and the indexes must not shift, so
                    // removal is ignored.
                    if (bar.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Removes the path by value, then the row, so both shrink together.
                    images.remove(path);
                    image_upload_layout.removeView(row);
                }
            });
            image_upload_layout.addView(row);
        }
    }
}
