/*
 * A two-step submission: a form post creates the manuscript, and only when it answers ok are the
 * picked pictures uploaded against the returned fid. A disabled submit button marks the busy
 * state, blocking a second submit and the removal of pictures; failed() is the only place that
 * re-enables it. albums and the rows in image_upload_layout share indexes, which the handler
 * relies on through msg.arg1 while it counts finished pictures until done() closes with RESULT_OK.
 */
package com.torvenia.lznews.activity.sng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.sng.model.AlbumModel;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.util.UploadUrl_2;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传稿件: a title, the text and pictures (GetAvatar); the manuscript is created first, then each
 * picture goes through UploadUrl_2's "sng" form with the uid and the new manuscript's fid.
 */
public class Upload extends Activity implements View.OnClickListener {
    private EditText title_edit, content_edittext;
    private LinearLayout image_upload_layout;
    private CustomLinearProgressBar bar;
    /**
     * Each entry holds a file path, the decoded preview bitmap and the status text shown in its
     * row.
     */
    private List<AlbumModel> albums = new ArrayList<AlbumModel>();
    private int finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_sng);
        title_edit = (EditText) findViewById(R.id.title_edit);
        content_edittext = (EditText) findViewById(R.id.content_edittext);
        image_upload_layout = (LinearLayout) findViewById(R.id.image_upload_layout);
        bar = (CustomLinearProgressBar) findViewById(R.id.progressBar3);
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
                // 111 is the request code matched in onActivityResult.
                startActivityForResult(new Intent(this, GetAvatar.class), 111);
                break;
            case R.id.submit_button:
                // A user id of "0" is treated as not logged in.
                if ("0".equals(UserInfo.userid)) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(title_edit.getText().toString().trim())) {
                    Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        bar.setVisibility(View.VISIBLE);
        // Stays disabled until failed() re-enables it or done() closes the screen, so repeated
        // taps cannot post twice.
        findViewById(R.id.submit_button).setEnabled(false);
        RequestParams rp = new RequestParams();
        rp.put("uid", UserInfo.userid);
        rp.put("author", MyApplication.obtainData(this, "truename", UserInfo.nickname));
        rp.put("title", title_edit.getText().toString().trim());
        rp.put("remark", content_edittext.getText().toString());
        new AsyncHttpClientUtil(this).post("http://api.newsapp.example/api/file", rp, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONObject obj = new JSONObject(value);
                    // Any status other than "ok" shows the server's msg.
                    if (!"ok".equals(obj.getString("status"))) {
                        failed(obj.optString("msg"));
                        return;
                    }
                    // paramz.fid is the new manuscript's id, and every picture is attached to it.
                    String fid = obj.getJSONObject("paramz").getString("fid");
                    // With no pictures, the manuscript alone completes the upload.
                    if (albums.isEmpty()) {
                        done();
                        return;
                    }
                    String[] files = new String[albums.size()];
                    for (int i = 0; i < files.length; i++) {
                        files[i] = albums.get(i).originimgurl;
                    }
                    // Paths are copied in albums order, so arg1 in the handler's messages indexes
                    // both albums and the rows.
                    new UploadUrl_2(files, "http://api.newsapp.example/api/fileattach", handler, "filedata", UserInfo.userid, fid, "sng").start();
                } catch (Exception e) {
                    // JSON errors end here, including a missing paramz or fid.
                    failed(getString(R.string.upload_no));
                }
            }

            @Override
            public void onFailure(int code, String value) {
                // Every failure response is shown as no network, whatever its code.
                failed(getString(R.string.no_net));
            }
        });
    }

    /**
     * Clears the busy state so the form can be changed and sent again.
     */
    private void failed(String message) {
        bar.setVisibility(View.GONE);
        findViewById(R.id.submit_button).setEnabled(true);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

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
            if (msg.what != 1 && msg.what != 1026 && msg.what != 1027) {
                return;
            }
            // arg1 is the picture's position. It stays valid because removal is blocked while
            // uploading.
            AlbumModel album = albums.get(msg.arg1);
            // The status is stored on the model as well as shown in the row.
            album.status = getString(msg.what == 1 ? R.string.uploading : msg.what == 1026 ? R.string.upload_ok : R.string.upload_no);
            ((TextView) image_upload_layout.getChildAt(msg.arg1).findViewById(R.id.upload_result)).setText(album.status);
            // Starts (1) are not counted. With 2 pictures, done() runs after the second stored or
            // refused result.
            if (msg.what != 1 && ++finished == albums.size()) {
                done();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            final AlbumModel album = new AlbumModel();
            album.originimgurl = data.getStringExtra("imageUri");
            album.bitmap = BitmapFactory.decodeFile(album.originimgurl);
            albums.add(album);
            // Inflated without a parent, so the layout parameters on the row's XML root are not
            // applied.
            final View row = getLayoutInflater().inflate(R.layout.complaint_imageview_item, null);
            ((ImageView) row.findViewById(R.id.complaint_imageivew)).setImageBitmap(album.bitmap);
            ((TextView) row.findViewById(R.id.upload_result)).setText(album.status);
            row.findViewById(R.id.cancel_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled submit button means a request is running. Removing a picture then
                    // would shift the indexes the handler uses.
                    if (!findViewById(R.id.submit_button).isEnabled()) {
                        return;
                    }
                    // Removes this exact model and its row together, which keeps the indexes
                    // aligned.
                    albums.remove(album);
                    image_upload_layout.removeView(row);
                }
            });
            image_upload_layout.addView(row);
        }
    }
}
