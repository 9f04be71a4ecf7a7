/*
 * Collects a complaint's text, a unit picked from a spinner and optional images, then submits them
 * in two stages. onCreate reads the RightsUnitBean extra and asks RightsUtil for the unit list,
 * which fills the spinner. Pressing submit checks login and the text, and commitComplaint posts
 * the text. If the server returns a progress_id and images are attached, the handler starts one
 * UploadUrl_2 run over all image paths, and its per-file messages update each image row until the
 * last index closes the screen with RESULT_OK. Images come back from GetAvatar through
 * onActivityResult under request code 111.
 */
package com.torvenia.lznews.activity.right.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.RightsUtil;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.activity.sng.GetAvatar;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.UploadUrl_2;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交投诉内容并上传图片
 */
@Instrumented
public class ReporterUploadActivity extends BaseTabFragmentActivity {
    private EditText content_edittext, tartget_edit, title_edit;

    private TextView words_num_textview;
    private LinearLayout add_image_button;
    private Button submit_button;
    /**
     * Maps each inflated image row to the local file path it shows. Its values, in the map's
     * iteration order, become the upload list, and its size decides which upload index counts as
     * the last one.
     */
    private Map<View, String> img_Map = new HashMap<View, String>();
    private LinearLayout image_upload_layout;
    private LayoutInflater inflater;

    private Button back_button;
    private Spinner mySpinner;
    private ArrayAdapter<String> adapter;
    /**
     * list holds only the unit names the adapter shows, and modellist holds the same names with
     * their ids at the same positions. commitComplaint turns the selected name back into an id
     * through modellist.
     */
    private List<String> list = new ArrayList<String>();
    private List<spinnerModel> modellist = new ArrayList<spinnerModel>();
    /**
     * Complaint target passed in by the caller as the "rightsUnitBean" extra; its id is sent with
     * the complaint.
     */
    private RightsUnitBean rightsUnitBean;
    /**
     * Made visible when the submit response arrives, and hidden again on a refused submit, a
     * failed submit, or once the last upload reports back.
     */
    private CustomLinearProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setContentView(R.layout.reporterupload_layout);
        super.onCreate(savedInstanceState);

        // With no such extra, rightsUnitBean stays null.
        Serializable rightsUnitObject = getIntent().getSerializableExtra("rightsUnitBean");

        if (null != rightsUnitObject) {
            rightsUnitBean = (RightsUnitBean) rightsUnitObject;
            System.out.println("///rightsUnitBean.getid=" + rightsUnitBean.getId());
        }

        inflater = LayoutInflater.from(this);
        getUnit();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private LinearLayout document_layout;
    private int complaintID;

    //获取记者站名字
    private void getUnit() {
        // The spinner is only built once this request answers; before that mySpinner is null and
        // submitting is refused.
        RightsUtil.getInstance().getUnit(ReporterUploadActivity.this,
                new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onHttpRequest(int responseCode, String responseString, BaseBean result) {
                        // A malformed response or a missing "name" or "id" key is reported to the
                        // user, and the spinner is not built.
                        try {
                            // Each array element must carry a string "name" and an int "id". The
                            // name is added to both lists in the same step so their positions stay
                            // aligned.
                            JSONArray arr = JSONArrayInstrumentation.init(responseString);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject tempobj = arr.getJSONObject(i);
                                spinnerModel sm = new spinnerModel();
                                sm.name = tempobj.getString("name");
                                sm.value = tempobj.getInt("id");
                                modellist.add(sm);
                                list.add(tempobj.getString("name"));
                            }

                            mySpinner = (Spinner) findViewById(R.id.spinner);
                            adapter = new ArrayAdapter<String>(ReporterUploadActivity.this,
                                    android.R.layout.simple_spinner_item, list);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mySpinner.setAdapter(adapter);
                            // Both callbacks only keep the spinner visible; the choice itself is
                            // read later with getSelectedItem in commitComplaint.
                            mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    adapterView.setVisibility(View.VISIBLE);
                                }

                                public void onNothingSelected(AdapterView<?> adapterView) {
                                    adapterView.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(ReporterUploadActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        image_upload_layout = (LinearLayout) findViewById(R.id.image_upload_layout);

        tartget_edit = (EditText) findViewById(R.id.tartget_edit);
        title_edit = (EditText) findViewById(R.id.title_edit);
        content_edittext = (EditText) findViewById(R.id.content_edittext);

        words_num_textview = (TextView) findViewById(R.id.words_num_textview);
        add_image_button = (LinearLayout) findViewById(R.id.add_image_button);
        submit_button = (Button) findViewById(R.id.submit_button);
        back_button = (Button) findViewById(R.id.back_button);
        document_layout = (LinearLayout) findViewById(R.id.document_layout);
        bar = (CustomLinearProgressBar) findViewById(R.id.progressBar3);
    }

    @Override
    protected void initListener() {
        add_image_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
        back_button.setOnClickListener(this);
        document_layout.setOnClickListener(this);

        // Caps the content at 300 characters. beforeTextChanged saves the text as it was, and
        // afterTextChanged puts that snapshot back whenever an edit pushes the length past 300.
        // For example, pasting 20 characters into 290 reverts the field to those 290.
        // onTextChanged shows the current length in words_num_textview.
        content_edittext.addTextChangedListener(new TextWatcher() {
            String value;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                words_num_textview.setText(content_edittext.getText().toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                value = content_edittext.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (content_edittext.getText().toString().length() > 300) {
                    content_edittext.setText(value);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
    }

    @Override
    public void onClick(View v) {
        // super.onClick also runs after each case, except when a login check fails and the method
        // returns early.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.document_layout:
                // For document_layout this is only a login check; with a phone number present
                // nothing more happens here.
                if (UserInfo.phonenumber != null && !"".equals(UserInfo.phonenumber)) {
                } else {
                    Toast.makeText(this, "您还没有登录!", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.add_image_button:
                // Focus is dropped before the picker opens; onActivityResult makes the field
                // focusable again.
                content_edittext.setFocusableInTouchMode(false);
                content_edittext.clearFocus();
                Intent intent = new Intent();
                intent.setClass(this, GetAvatar.class);
                // toClass names the activity GetAvatar returns to, and 111 is matched again in
                // onActivityResult.
                intent.putExtra("toClass", "com.torvenia.lznews.activity.right.fragment.ReporterUploadActivity");
                startActivityForResult(intent, 111);
                break;
            case R.id.submit_button:
                if (UserInfo.phonenumber != null && !"".equals(UserInfo.phonenumber)) {
                } else {
                    Toast.makeText(this, "您还没有登录!", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String content = content_edittext.getText().toString();
                final String titlestr = title_edit.getText().toString();

                if ("".equals(content.trim())) {
                    Toast.makeText(this, R.string.rights_content, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The 300 limit is checked again here, on top of the limit the text watcher
                // applies while typing.
                if (content.length() > 300) {
                    Toast.makeText(this, R.string.rights_content_long, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mySpinner == null) {
                    Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both buttons stay disabled until resetSubmitState re-enables them after a
                // refused or failed submit, so one tap sends one complaint.
                commitComplaint(content, titlestr);
                add_image_button.setEnabled(false);
                submit_button.setEnabled(false);
                break;
        }
        super.onClick(v);
    }

    /**
     * Last bitmap decoded from the picker; message -1 recycles it after the uploads finish.
     */
    private Bitmap bitmap;
    /**
     * Created on the main thread with the activity, so every case runs there and may touch views.
     * Message 0 carries the progress_id from commitComplaint. Messages 1, 1026 and 1027 are
     * per-file upload events with the file's index in arg1. Message -1 clears the form.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    content_edittext.setText("");
                    img_Map.clear();
                    image_upload_layout.removeAllViews();
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    break;
                case 0:// 提交文字数据成功
                    // msg.obj is the int progress_id boxed by obtainMessage in commitComplaint.
                    String complaint_id = String.valueOf(msg.obj.toString());
                    System.out.println("///新生的进程ID=" + complaint_id);
                    // commitComplaint only sends message 0 when image rows exist, so this check
                    // normally passes.
                    if (!img_Map.isEmpty()) {
                        Collection<String> c = img_Map.values();
                        String[] file_arr = new String[c.size()];
                        c.toArray(file_arr);
                        // All selected paths go into a single UploadUrl_2 run under the
                        // "photodata" field. It reports progress back to this same handler.
                        UploadUrl_2 uploadUrl_2 = new UploadUrl_2(
                                file_arr,
                                "http://litchirpapi.jstv.com/uploadpicture?progress_id=" + complaint_id, handler
                                , "photodata");
                        System.out.println("///上传url=http://litchirpapi.jstv.com/uploadpicture?progress_id=" + complaint_id + ":file_arr=" + file_arr.toString());
                        uploadUrl_2.start();
                    }
                    break;
                case 1:// 上传文件开始
                    int index = msg.arg1;
                    chaneTextView(index, 1);
                    break;
                case 1026:// 上传文件成功
                    index = msg.arg1;
                    // Success and failure both go to uploadComplate, so a failed file still lets
                    // the last index close the screen.
                    chaneTextView(index, 1026);
                    uploadComplate(index);
                    break;
                case 1027:// 上传文件失败
                    index = msg.arg1;
                    chaneTextView(index, 1027);
                    uploadComplate(index);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Adds a preview row for a picked image and records its path in img_Map. The separator line
     * shows only from the second row on. The add button is hidden after every add, and the row's
     * cancel icon removes both the row and its map entry, then shows the add button again.
     */
    private void initAddImageView(Bitmap bitmap, String img_uri) {
        View view = inflater.inflate(R.layout.complaint_imageview_item, null);
        image_upload_layout.addView(view);
        img_Map.put(view, img_uri);
        ImageView complaint_imageivew = (ImageView) view.findViewById(R.id.complaint_imageivew);
        complaint_imageivew.setImageBitmap(bitmap);
        final ImageView cancel_upload = (ImageView) view.findViewById(R.id.cancel_upload);
        // The cancel icon keeps its own row in its tag, so the click listener can remove the right
        // row.
        cancel_upload.setTag(view);
        final View lineview = view.findViewById(R.id.lineview);
        if (image_upload_layout.getChildCount() > 1) {
            lineview.setVisibility(View.VISIBLE);
            add_image_button.setVisibility(View.GONE);
        } else {
            lineview.setVisibility(View.GONE);
        }
        cancel_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = (View) v.getTag();
                image_upload_layout.removeView(view);
                img_Map.remove(view);
                add_image_button.setVisibility(View.VISIBLE);

                add_image_button.setVisibility(View.VISIBLE);

            }
        });
        add_image_button.setVisibility(View.GONE);
    }

    /**
     * Finds the id for the selected unit name by scanning modellist in order and stopping at the
     * first match. If nothing matches, unitID keeps its previous value, which is 0 at start. The
     * request sends the content field's current text, that unit id and the target's id.
     */
    private void commitComplaint(final String content, final String title) {
        for (int i = 0; i < modellist.size(); i++) {
            if (modellist.get(i).name.equals(mySpinner.getSelectedItem())) {
                unitID = modellist.get(i).value;
                break;
            }
        }
        RightsUtil.getInstance().commitUploadComplaint(ReporterUploadActivity.this,
                unitID, content_edittext.getText().toString(), rightsUnitBean.getId(),
                new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onHttpRequest(int responseCode, String responseString, BaseBean result) {
                        try {
                            // The progress bar is shown as soon as any response arrives, before it
                            // is parsed.
                            bar.setVisibility(View.VISIBLE);

                            JSONObject jsonObj = JSONObjectInstrumentation.init(responseString);
                            String resultValue = jsonObj.getString("success");
                            // "success" is read as a string, and only "false" counts as a refusal.
                            // The decoded error_msg is then shown, with the phone-format message
                            // replaced by the phone-missing text.
                            if ("false".equals(resultValue)) {
                                String errormsg = Utils.decodeURL(jsonObj.getString("error_msg"));
                                if (getString(R.string.phone_style_error).equals(errormsg)) {
                                    errormsg = getString(R.string.phone_null);
                                }
                                Toast.makeText(ReporterUploadActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                                resetSubmitState();
                            } else {
                                // With image rows, the progress_id goes to the handler to start
                                // the uploads. Otherwise the screen closes at once with RESULT_OK
                                // and the caller's own intent.
                                if (image_upload_layout.getChildCount() > 0) {
                                    int progress_id = jsonObj.getInt("progress_id");
                                    handler.obtainMessage(0, progress_id).sendToTarget();
                                } else {
                                    Toast.makeText(ReporterUploadActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent();
                                    i.setClass(ReporterUploadActivity.this, RightsDetailActivity.class);
                                    setResult(RESULT_OK, ReporterUploadActivity.this.getIntent());
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse error, including a missing "success" or "progress_id" key,
                            // re-enables submission and shows the post-failure toast.
                            resetSubmitState();
                            Toast.makeText(ReporterUploadActivity.this, R.string.toast_post_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void resetSubmitState() {
        bar.setVisibility(View.GONE);
        add_image_button.setEnabled(true);
        submit_button.setEnabled(true);
    }

    /**
     * Closes the screen only when the reported index equals img_Map.size() - 1. For example, with
     * 3 images this happens on index 2, and results for indices 0 and 1 only update their rows.
     */
    private void uploadComplate(int index) {
        if (index == img_Map.size() - 1) {
            Toast.makeText(this, R.string.upload_complate, Toast.LENGTH_SHORT).show();
            bar.setVisibility(View.GONE);
            // Message -1 is queued, so clearing the form and recycling the bitmap run after finish
            // has been requested.
            handler.sendEmptyMessage(-1);
            Intent i = new Intent();
            i.setClass(ReporterUploadActivity.this, RightsDetailActivity.class);
            setResult(RESULT_OK, ReporterUploadActivity.this.getIntent());
            System.out.println("///back pressed!");
            finish();
        }
    }

    /**
     * Updates the status text of the row at index: flag 1 shows uploading, 1026 shows success, and
     * 1027 shows failure in red. The cancel icon is hidden for every flag, so a row can't be
     * removed during its upload. An index at or beyond the current row count is ignored.
     */
    private void chaneTextView(int index, int flag) {
        if (null != image_upload_layout) {
            int len = image_upload_layout.getChildCount();
            if (len > index) {
                View view = image_upload_layout.getChildAt(index);
                TextView textView = (TextView) view.findViewById(R.id.upload_result);
                ImageView imageview = (ImageView) view.findViewById(R.id.cancel_upload);
                imageview.setVisibility(View.INVISIBLE);
                if (1 == flag) {
                    textView.setText(R.string.uploading);
                    textView.setTextColor(getResources().getColor(R.color.color_5));
                } else if (1026 == flag) {
                    textView.setText(R.string.upload_ok);
                    textView.setTextColor(getResources().getColor(R.color.color_5));
                } else if (1027 == flag) {
                    textView.setText(R.string.upload_no);
                    textView.setTextColor(Color.RED);
                }
            }
        }
    }

    /**
     * Returns null if the content resolver can't decode the uri; the caller then adds no row.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            System.out.println("///uri 获取图片失败" + e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores the focus mode that was dropped before the picker opened, whatever the result.
        content_edittext.setFocusableInTouchMode(true);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 111:
                    bitmap = null;
                    if (null != data) {
                        String imageUri = data.getStringExtra("imageUri");
                        bitmap = getBitmapFromUri(Uri.parse("file://" + imageUri));
                        if (bitmap != null) {
                            initAddImageView(bitmap, imageUri);
                        } else {
                            System.out.println("///返回处理后bimap==null");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Id of the unit chosen at submit time, set by commitComplaint.
     */
    int unitID;

    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller gets no RESULT_OK.
        finish();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        StatService.onResume(this);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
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

    /**
     * One entry of the unit list: its display name and its server id.
     */
    public class spinnerModel {
        public String name;
        public int value;
    }
}
