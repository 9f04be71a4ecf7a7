/*
 * Lets a logged-in user write a comment, attach up to six images and post them. On commit, each
 * selected path is compressed with Luban and the compressed file is uploaded through CommentBiz.
 * Each returned URL is added to urlArrayList, and when that list reaches the size of mSelectPath,
 * commitComment sends the text and the URLs. One ProgressDialog covers the whole chain and is
 * dismissed by the final response or by a compression or upload error. Images are chosen through
 * MultiImageSelector after a storage-permission check, and the back key and back button both ask
 * for confirmation before leaving.
 */
package com.torvenia.lznews.vote;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.adapter.PhotoAdapter;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.vote.model.CommentBiz;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@Instrumented
public class ImagesCommentActivity extends BaseTabFragmentActivity implements PhotoAdapter.AddOnclickListener {
    private RecyclerView recycler_view;

    /**
     * Read from the intent, defaulting to 0, and passed on unchanged to CommentListActivity when
     * noBack is set.
     */
    private int Commentable;
    /**
     * Request code that onRequestPermissionsResult matches in order to call pickImage again once
     * the storage permission is granted.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private AlertDialog dialog;
    private EditText content;

    /**
     * After a successful post, true opens CommentListActivity for the same id and false returns
     * RESULT_OK to the caller; both branches then finish.
     */
    private Boolean noBack;
    private String id;
    private PhotoAdapter photoAdapter;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Selected image paths. This list object is passed to PhotoAdapter and to the selector as its
     * starting selection; onActivityResult refills it in place and then notifies the adapter.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    private ProgressDialog progressDialog;
    /**
     * URLs of the uploaded images for the current commit. It stays null until the first commit
     * that has images, and its size reaching mSelectPath's size is the signal that every upload
     * has finished.
     */
    private ArrayList<String> urlArrayList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        ActivityInfo.startTraceActivity(getClass().getName());
        setContentView(R.layout.activity_images_comment);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void initViews() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        content = (EditText) findViewById(R.id.content);
        TextView title_tv = (TextView) getView(R.id.title_tv);
        // When the ColorFilterImageView filter flag is on, the title and the commit button switch
        // to black text and the commit button gets a grey background.
        if (ColorFilterImageView.isFilter) {
            title_tv.setTextColor(Color.BLACK);
        }
        TextView commit = (TextView) getView(R.id.commit);
        if (ColorFilterImageView.isFilter) {
            commit.setTextColor(Color.BLACK);
            commit.setBackgroundResource(R.drawable.grey_radius_shape);
        }
    }

    @Override
    public void initDatas() {
        id = getIntent().getStringExtra("id");
        Commentable = getIntent().getIntExtra("Commentable", 0);
        noBack = getIntent().getBooleanExtra("noBack", false);
        photoAdapter = new PhotoAdapter(this, mSelectPath, 6);
        // Registering this activity lets the adapter call addImage, which leads to pickImage; the
        // grid below has three columns laid out vertically.
        photoAdapter.addOnclickListener = this;
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                dialog();
                break;
            case R.id.commit:
                if (MyApplication.checkIsLogin(this)) {
                    // Blank or whitespace-only text stops here with a toast, before the progress
                    // dialog is shown, so nothing needs dismissing.
                    if (TextUtils.isEmpty(content.getText().toString().trim())) {
                        Toast.makeText(ImagesCommentActivity.this, getString(R.string.empty_reply), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is shown before any upload starts and is dismissed by
                    // commitComment's response, a compression error or an upload failure.
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.on_upload));
                    // With no images the comment goes out directly. URLs left from an earlier
                    // attempt are cleared so they are not posted again, and if no commit with
                    // images has run yet, the list sent is null.
                    if (mSelectPath == null || mSelectPath.isEmpty()) {
                        if (urlArrayList != null) {
                            urlArrayList.clear();
                        }
                        commitComment();
                    } else {
                        // Resetting the list restarts the count that uploadImage compares with
                        // mSelectPath; with three paths, commitComment fires when the third URL
                        // arrives.
                        if (urlArrayList == null) {
                            urlArrayList = new ArrayList<>();
                        } else {
                            urlArrayList.clear();
                        }
                        // Each path is compressed and uploaded on its own, so URLs are added in
                        // the order their upload responses arrive rather than by index.
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            File file = new File(mSelectPath.get(i));
                            Luban.with(this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() { //设置回调
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            uploadImage(file);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // This image never yields a URL, so the size check in
                                            // uploadImage cannot be met and the comment is not
                                            // posted.
                                            Toast.makeText(ImagesCommentActivity.this, getString(R.string.imgs_uoload_error), Toast.LENGTH_SHORT).show();
                                            progressDialog.dismiss();
                                        }
                                    }).launch();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addImage() {
        pickImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful selector result is handled; a cancelled pick leaves the current
        // selection untouched.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                List<String> path = null;
                if (data != null) {
                    path = data.getStringArrayListExtra("select_result");
                }
                // The returned list replaces the selection rather than adding to it. With [a, b]
                // selected and the selector returning [b, c], mSelectPath becomes [b, c]; an
                // intent with no data empties it.
                mSelectPath.clear();
                if (path != null) {
                    mSelectPath.addAll(path);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void uploadImage(final File file) {
        // Posts one compressed file. Status 0 means success, and data is taken as that image's
        // URL.
        CommentBiz.getInstance().obtainUploadImage(ImagesCommentActivity.this, file, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int status, String msg, String data) {
                if (status == 0) {
                    urlArrayList.add(data);
                    // Equal sizes mean every selected image has a URL, which triggers the post.
                    // With two images, the first success waits and the second one calls
                    // commitComment.
                    if (urlArrayList.size() == mSelectPath.size()) {
                        commitComment();
                    }
                } else {
                    Toast.makeText(ImagesCommentActivity.this,getString(R.string.imgs_uoload_error),Toast.LENGTH_SHORT).show();
                    // Any non-zero status ends the progress with a toast; the size check can then
                    // no longer be met, so the comment is not posted.
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 提交评论
     */
    public void commitComment() {
        CommentBiz.getInstance().commitImagesComment(ImagesCommentActivity.this, id, content.getText().toString().trim(), urlArrayList, new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
            @Override
            public void onHttpRequest(int status, String msg, String data) {
                // For every response the dialog is dismissed and the server message is shown. Only
                // status 0 goes on to leave the screen, so on failure the typed text stays for
                // another try.
                progressDialog.dismiss();
                Toast.makeText(ImagesCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                if (status == 0) {
                    if (urlArrayList != null && !urlArrayList.isEmpty()) {
                        urlArrayList.clear();
                    }
                    if(noBack)
                    {
                        startActivity(new Intent(ImagesCommentActivity.this, CommentListActivity.class).putExtra("id", id).putExtra("Commentable", Commentable));
                        finish();
                    }
                    else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    public void dialog() {
        if (dialog == null)
            dialog = new AlertDialog.Builder(ImagesCommentActivity.this).create();
        // show() comes before setting the window content because AlertDialog installs its own
        // layout when first shown, which would replace any content set earlier; a fresh layout is
        // inflated and wired on every call.
        dialog.show();

       View exit_dialog = View.inflate(ImagesCommentActivity.this, R.layout.exit_edit_dialog, null);
        dialog.getWindow().setContentView(exit_dialog);
        dialog.setCanceledOnTouchOutside(false);
        exit_dialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ImagesCommentActivity.class);
                dialog.dismiss();
            }
        });
        exit_dialog.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ImagesCommentActivity.class);
                // Confirming calls onBackPressed directly, which does not pass through onKeyDown,
                // so the dialog does not reopen.
                onBackPressed();
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Auto-repeat events go to super, so holding the key does not
        // reopen the dialog, and returning true stops the default back action.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            dialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void pickImage() {
        // READ_EXTERNAL_STORAGE is checked from API 16 on. Without it, the method requests the
        // permission and returns, and onRequestPermissionsResult calls it again once the
        // permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }

        // Up to six images can be picked; origin passes the current paths so they start out
        // selected.
        int maxNum = 6;
        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.count(maxNum);
        selector.multi();
        selector.origin(mSelectPath);
        selector.start(this, REQUEST_IMAGE);
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale should be shown, the request waits for the user to
        // accept the explanation dialog; cancelling it makes no request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = new String[]{permission};
                            ActivityCompat.requestPermissions(ImagesCommentActivity.this, permissions, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // A denial or an empty result does nothing; other request codes go to the superclass.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The trace hooks record finish after super.finish, pause before super.onPause and stop after
     * super.onStop; resume and start are bracketed around their super calls.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }
    @Override
    public void onResume() {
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
