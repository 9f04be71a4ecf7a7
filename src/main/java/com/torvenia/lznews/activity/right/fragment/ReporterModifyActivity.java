/*
 * Lets a signed-in user edit an existing progress entry. It fills a spinner with handling units
 * fetched through RightsUtil, shows the entry's text from the intent extra, holds that text to 300
 * characters, and allows one picture picked through GetAvatar. On submit it sends the chosen unit
 * id, the entry's first picture id, the progress id and the text. When the reply succeeds and a
 * picture is attached, handler message 0 starts an UploadUrl_2 upload to the returned progress id,
 * and status messages update each preview row until the last index arrives. The activity then
 * finishes with RESULT_OK. img_Map, the two unit lists and the handler carry state between these
 * steps.
 */
package com.torvenia.lznews.activity.right.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.RightsUtil;
import com.torvenia.lznews.activity.right.mode.PictureListModel;
import com.torvenia.lznews.activity.right.mode.ProgressListModel;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.activity.sng.GetAvatar;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.UploadUrl_2;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own buttons. onClick dispatches on the view id and
 * then passes the event to super.onClick.
 */
@Instrumented
@SuppressWarnings("deprecation")
public class ReporterModifyActivity extends BaseTabFragmentActivity {

    private EditText tartget_edit;
    private EditText title_edit;
    private EditText content_edittext;
    private TextView words_num_textview;
    private LinearLayout add_image_button;
    private Button submit_button;
    private Button back_button;
    private LinearLayout image_upload_layout;
    private LinearLayout document_layout;
    private LayoutInflater inflater;
    private CustomLinearProgressBar bar;
    /**
     * Maps each inflated preview row to the local file path it shows. Its values become the upload
     * file list, and its size decides which upload index counts as the last one.
     */
    private Map<View, String> img_Map = new HashMap<View, String>();
    private RightsUnitBean rightsUnitBean;
    /**
     * Holds the last bitmap loaded from the picker. Message -1 recycles it and sets it to null.
     */
    private Bitmap bitmap;
    /**
     * Id of the entry's first stored picture, sent with the edit. It stays 0 when the entry has no
     * pictures or the extra is missing.
     */
    private int currentIMGID;
    /**
     * Set at submit from the unit whose name matches the spinner selection. If no name matches, it
     * keeps its previous value, which starts at 0.
     */
    private int unitID = 0;
    /**
     * Stays null until the unit list has been parsed without error. Submit checks this and refuses
     * to send while it is null.
     */
    private Spinner mySpinner;
    // 声明一个适配器
    private ArrayAdapter<String> adapter;
    // 数据
    private List<String> list = new ArrayList<String>();
    /**
     * Filled in step with list, so index i in both lists refers to the same unit.
     */
    private List<spinnerModel> modellist = new ArrayList<spinnerModel>();
    /**
     * The entry being edited, taken from the "ProgressListModel" extra. commitComplaint reads its
     * progress id, so submitting relies on it being set.
     */
    ProgressListModel progress;

    @Override
    protected void onCreate(Bundle arg0) {
        ActivityInfo.startTraceActivity(getClass().getName());
        setContentView(R.layout.reportermodify_layout);
        // The layout is set before super.onCreate runs, so any view lookups made from the base
        // class's onCreate already find their views.
        super.onCreate(arg0);
        inflater = LayoutInflater.from(this);
        // The request is asynchronous, so the spinner stays unset until the response arrives.
        getUnit();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * The response body arrives in urlString and is parsed as a JSON array of objects with "name"
     * and "id". Each object becomes a spinnerModel, and its name also goes into list. For example,
     * [{"name":"A","id":3}] gives list ["A"] and modellist [{A,3}]. Any parse error shows
     * request_error. Items added before the error stay in both lists, but the spinner is not
     * bound.
     */
    private void getUnit() {
        RightsUtil.getInstance().getUnit(this, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

            @Override
            public void onHttpRequest(int statusCode, String urlString, BaseBean model) {
                try {
                    JSONArray arr = JSONArrayInstrumentation.init(urlString);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject tempobj = arr.getJSONObject(i);
                        spinnerModel sm = new spinnerModel();
                        sm.name = tempobj.getString("name");
                        sm.value = tempobj.getInt("id");

                        modellist.add(sm);
                        list.add(tempobj.getString("name"));
                    }
                    // The spinner is looked up only after the whole array parses, so a non-null
                    // mySpinner tells onClick that the units loaded.
                    mySpinner = (Spinner) findViewById(R.id.spinner);
                    // 将list中的数据绑定到适配器中
                    adapter = new ArrayAdapter<String>(ReporterModifyActivity.this, android.R.layout.simple_spinner_item, list);
                    // 为适配器指定下拉的样式
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // 将适配器绑定到控件中
                    mySpinner.setAdapter(adapter);
                    // The chosen unit is not stored here. commitComplaint reads it later from
                    // getSelectedItem.
                    mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView parent, View view, int position, long id) {
                            CrashTrail.getInstance().onItemSelectedEnter(view, position, getClass());
                            parent.setVisibility(View.VISIBLE);
                        }

                        public void onNothingSelected(AdapterView parent) {
                            parent.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(ReporterModifyActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Looks up every view that the listeners and handlers dereference, so it has to run before
     * initListener and initDatas use these fields.
     */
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
        // All four views route their clicks to this activity's onClick.
        add_image_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
        back_button.setOnClickListener(this);
        document_layout.setOnClickListener(this);

        // 超过300字时恢复为修改前的内容
        content_edittext.addTextChangedListener(new TextWatcher() {

            // Holds the whole text as it was just before the current edit.
            private String value;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the full character count, not the size of the change.
                words_num_textview.setText(content_edittext.getText().toString().length() + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                value = content_edittext.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If an edit pushes the length past 300, the pre-edit text comes back. For
                // example, pasting 20 characters into 290 gives 310, so the 290-character text is
                // restored. That setText runs this watcher again, which also refreshes the
                // counter.
                if (content_edittext.getText().toString().length() > 300) {
                    content_edittext.setText(value);
                }

            }
        });

    }

    @Override
    protected void initDatas() {
        // With no extra, nothing is filled in and progress stays null.
        Serializable arg = getIntent().getSerializableExtra("ProgressListModel");

        if (arg != null) {
            progress = (ProgressListModel) arg;
            content_edittext.setText(progress.getProgress_content());

            for (int i = 0; i < progress.getList().size(); i++) {
                System.out.println("///i=" + i + ((PictureListModel) progress.getList().get(i)).getUrl());
            }

            if (progress.getList().size() > 0) {
                String imageUri = ((PictureListModel) progress.getList().get(0)).getUrl();
                // Only the first stored picture is considered. Its id is kept whenever the entry
                // has any picture, whether or not a preview is shown.
                currentIMGID = ((PictureListModel) progress.getList().get(0)).getId();

                if (imageUri != null) {
                    System.out.println("///1模拟添加view");
                    File f = null;
                    if (f != null) {
                        Bitmap b = decodeFile(f);
                        if (b != null) {
                            initAddImageView(b, imageUri);
                        }
                        add_image_button.setVisibility(View.GONE);
                    } else {
                        System.out.println("///3模拟添加view");
                    }
                } else {
                    System.out.println("///progress.getList().size()<=0");
                }
            }
        }

    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the dimensions. The
     * loop then halves both sides and doubles scale until a further halving would drop either side
     * below 100. For example, 800x600 becomes 400x300 with scale 2, then 200x150 with scale 4, and
     * stops because 100x75 is too small. The second pass decodes with inSampleSize 4. A missing
     * file returns null.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            final int REQUIRED_SIZE = 100;
            int scale = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeStream(new FileInputStream(f), null, options);
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            b = BitmapFactoryInstrumentation.decodeStream(new FileInputStream(f), null, options);
        } catch (FileNotFoundException e) {
        }
        return b;
    }

    /**
     * Cases that return early skip the super.onClick call at the end; cases that break reach it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.document_layout:
                // Only the login check happens here; a logged-in tap does nothing further.
                if (UserInfo.phonenumber == null || "".equals(UserInfo.phonenumber)) {
                    Toast.makeText(this, "您还没有登录!", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.add_image_button:
                // Focus is dropped while the picker is open. onActivityResult makes the field
                // focusable in touch mode again.
                content_edittext.setFocusableInTouchMode(false);
                content_edittext.clearFocus();
                // Only one picture is allowed. If a preview row already exists, the button is
                // hidden instead of opening the picker.
                if (image_upload_layout.getChildCount() > 0) {
                    add_image_button.setVisibility(View.GONE);
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, GetAvatar.class);
                // The class name in "toClass" is handed to GetAvatar as given.
                intent.putExtra("toClass", "com.torvenia.lznews.activity.right.fragment.RightsUploadActivity");
                // Request code 111 is the one onActivityResult handles.
                startActivityForResult(intent, 111);
                break;
            case R.id.submit_button:
                if (UserInfo.phonenumber == null || "".equals(UserInfo.phonenumber)) {
                    Toast.makeText(this, "您还没有登录!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = content_edittext.getText().toString();
                String titlestr = title_edit.getText().toString();
                // Text of only whitespace is rejected. The length check also covers text longer
                // than 300 that did not pass through the watcher's limit.
                if ("".equals(content.trim())) {
                    Toast.makeText(this, R.string.rights_content, Toast.LENGTH_SHORT).show();
                    return;
                } else if (content.length() > 300) {
                    Toast.makeText(this, R.string.rights_content_long, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mySpinner == null) {
                    Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                commitComplaint(content, titlestr);
                // Disabled so repeated taps cannot send duplicates. Only the failure paths in the
                // response re-enable it.
                submit_button.setEnabled(false);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 添加图片预览项及其删除按钮
     */
    private void initAddImageView(Bitmap bitmap, final String img_uri) {
        final View view = LayoutInflater.from(this).inflate(R.layout.complaint_imageview_item, null);
        image_upload_layout.addView(view);
        img_Map.put(view, img_uri);
        ImageView complaint_imageivew = (ImageView) view.findViewById(R.id.complaint_imageivew);
        complaint_imageivew.setImageBitmap(bitmap);
        ImageView cancel_upload = (ImageView) view.findViewById(R.id.cancel_upload);
        cancel_upload.setTag(view);
        View lineview = view.findViewById(R.id.lineview);

        System.out.println("///图片个数222=" + image_upload_layout.getChildCount());

        if (image_upload_layout.getChildCount() > 1) {
            lineview.setVisibility(View.VISIBLE);
        } else {
            lineview.setVisibility(View.GONE);
        }
        cancel_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ReporterModifyActivity.class);
                View uploadItem = (View) v.getTag();
                image_upload_layout.removeView(uploadItem);
                img_Map.remove(uploadItem);
                add_image_button.setVisibility(View.VISIBLE);
                // Removing a row also hides the whole upload area until a new picture is added.
                image_upload_layout.setVisibility(View.GONE);
            }
        });

        if (image_upload_layout.getChildCount() > 0) {
            image_upload_layout.setVisibility(View.VISIBLE);
        } else {
            image_upload_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Pairs a unit's display name with the id sent to the server.
     */
    public class spinnerModel {
        public String name;
        public int value;
    }

    private void commitComplaint(String content, String title) {
        // Names are compared with the spinner's selected string, and the first match wins. If two
        // units share a name, the earlier id is used.
        for (int i = 0; i < modellist.size(); i++) {
            if (modellist.get(i).name.equals(mySpinner.getSelectedItem())) {
                unitID = modellist.get(i).value;
                break;
            }
        }

        System.out.println("///受理单位ID=" + unitID);

        // Sends the current field text together with currentIMGID, the progress id and unitID.
        RightsUtil.getInstance().commitModifyComplaint(this, currentIMGID, progress.getProgressID(), unitID, content_edittext.getText().toString(), new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

            @Override
            public void onHttpRequest(int statusCode, String urlString, BaseBean model) {
                try {
                    bar.setVisibility(View.VISIBLE);
                    JSONObject jsonObj = JSONObjectInstrumentation.init(urlString);
                    // Only the exact string "false" takes the error path; any other value counts
                    // as success.
                    String resultValue = jsonObj.getString("success");
                    if ("false".equals(resultValue)) {
                        String errormsg = Utils.decodeURL(jsonObj.getString("error_msg"));
                        // One specific server error text is shown as the phone_null string
                        // instead.
                        if (getString(R.string.phone_style_error).equals(errormsg)) {
                            errormsg = getString(R.string.phone_null);
                        }
                        Toast.makeText(ReporterModifyActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                        bar.setVisibility(View.GONE);
                        submit_button.setEnabled(true);
                    } else {
                        String complaint_id = jsonObj.getString("progress_id");
                        // With a picture attached, the activity waits for the upload to finish
                        // before closing. Message 0 carries the new progress id to the handler.
                        if (image_upload_layout.getChildCount() > 0) {
                            if (complaint_id != null && !"".equals(complaint_id.trim())) {
                                handler.obtainMessage(0, complaint_id).sendToTarget();
                            }
                        } else {
                            Toast.makeText(ReporterModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent();
                            i.setClass(ReporterModifyActivity.this, RightsDetailActivity.class);
                            // RESULT_OK lets the caller tell an edit was saved. A back
                            // press finishes with no result set.
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }

                    }
                } catch (Exception e) {
                    bar.setVisibility(View.GONE);
                    submit_button.setEnabled(true);
                    Toast.makeText(ReporterModifyActivity.this, R.string.toast_post_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created on the main thread during field setup, so every message runs on the UI thread. Codes
     * 1, 1026 and 1027 carry a preview row index in arg1. Code 0 carries the progress id in obj,
     * and -1 clears the form.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    final int index = msg.arg1;
                    chaneTextView(index, msg.what);
                    break;
                case 1026:
                    final int index1 = msg.arg1;
                    chaneTextView(index1, msg.what);
                    uploadComplate(index1);
                    break;
                // A failed upload also goes to uploadComplate, so reaching the last index finishes
                // the activity either way.
                case 1027:
                    final int index2 = msg.arg1;
                    chaneTextView(index2, msg.what);
                    uploadComplate(index2);
                    break;
                // Sent by uploadComplate just before finish. It resets the text, the rows and the
                // map, and frees the picker bitmap.
                case -1:
                    content_edittext.setText("");
                    img_Map.clear();
                    image_upload_layout.removeAllViews();
                    // 清空bitmap
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    break;
                case 0:
                    String complaint_id = msg.obj.toString();
                    // The file list is taken from the map's values. An empty map sends nothing.
                    if (!img_Map.isEmpty()) {
                        Collection<String> col = img_Map.values();
                        String[] file_arr = new String[col.size()];
                        col.toArray(file_arr);
                        // The progress id is appended to the upload address as a query parameter.
                        // The handler is passed along, and the last argument is given to
                        // UploadUrl_2 unchanged.
                        UploadUrl_2 uploadUrl = new UploadUrl_2(file_arr, "http://rights-api.example/UploadPicture?progress_id=" + complaint_id, handler, "photodata");
                        uploadUrl.start();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Treats the index equal to img_Map.size() - 1 as the final upload. With one picture, size 1
     * means index 0 ends the edit: the toast shows, the form is cleared and the activity finishes
     * with RESULT_OK.
     */
    private void uploadComplate(int index) {
        if (index == img_Map.size() - 1) {
            Toast.makeText(ReporterModifyActivity.this, R.string.upload_complate, Toast.LENGTH_SHORT).show();
            bar.setVisibility(View.GONE);
            // The -1 message is queued, so it runs on the main thread after this method returns.
            handler.sendEmptyMessage(-1);
            Intent i = new Intent();
            i.setClass(ReporterModifyActivity.this, RightsDetailActivity.class);
            setResult(RESULT_OK, getIntent());
            System.out.println("///back pressed!");
            finish();
        }
    }

    /**
     * An index beyond the current rows is ignored. Any status hides the cancel icon, so a row
     * cannot be removed once its upload has started reporting.
     */
    private void chaneTextView(int index, int what) {
        if (image_upload_layout != null) {
            int len = image_upload_layout.getChildCount();

            if (len > index) {
                View view = image_upload_layout.getChildAt(index);
                TextView textView = (TextView) view.findViewById(R.id.upload_result);
                ImageView cancel_upload = (ImageView) view.findViewById(R.id.cancel_upload);
                cancel_upload.setVisibility(View.INVISIBLE);
                if (1 == what) {
                    textView.setText(R.string.uploading);
                    textView.setTextColor(getResources().getColor(R.color.color_5));
                } else if (1026 == what) {
                    textView.setText(R.string.upload_ok);
                    textView.setTextColor(getResources().getColor(R.color.color_5));
                } else if (1027 == what) {
                    textView.setText(R.string.upload_no);
                    textView.setTextColor(Color.RED);
                }
            }
        }
    }

    /**
     * Loads the image at full size through MediaStore, unlike decodeFile. Any exception is logged
     * and gives null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            System.out.println("///uri 获取图片失败" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including a cancelled pick, so the field becomes editable by
        // touch again.
        content_edittext.setFocusableInTouchMode(true);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    bitmap = null;
                    if (data != null) {
                        String imageUri = data.getStringExtra("imageUri");
                        bitmap = getBitmapFromUri(Uri.parse("file://" + imageUri));
                        if (bitmap != null) {
                            add_image_button.setVisibility(View.GONE);
                            initAddImageView(bitmap, imageUri);
                        } else {
                            System.out.println("///返回处理后bimap==null");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without passing through the superclass's back handling.
        finish();
    }

    @Override
    public void onResume() {
        // Trace calls bracket the superclass call, and StatService is told about each resume and
        // pause.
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
        // Every exit path, whether back, a saved edit or a finished upload, goes through this
        // override, so the finish trace is recorded after the superclass has finished.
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
}
