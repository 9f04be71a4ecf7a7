/*
 * A short-lived picker screen. The camera and gallery buttons hand off to SelectPhotoTools, which
 * reports the chosen picture through onPicSelect, and that path goes back to the caller in the
 * result intent. Camera and gallery results come back through onActivityResult for
 * SelectPhotoTools to process; when it reports false, the screen closes with no result.
 */
package com.torvenia.lznews.activity.sng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.SelectPhotoTools;

/**
 * Picks a picture from the gallery or takes one with the camera (SelectPhotoTools) and returns the
 * saved file's path as the "imageUri" extra.
 */
public class GetAvatar extends Activity implements View.OnClickListener, SelectPhotoTools.OnPicSelectListener {
    private SelectPhotoTools selectPhotoTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_popupwindows);
        // Pictures are saved under a "pictures" folder in the app's cache directory.
        selectPhotoTools = new SelectPhotoTools(this, getCacheDir().getPath() + "/pictures", 0);
        findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_popupwindows_camera:
                selectPhotoTools.takePhoto(this);
                break;
            case R.id.item_popupwindows_Photo:
                selectPhotoTools.pickPhoto(this);
                break;
            case R.id.item_popupwindows_cancel:
                // Finishing without setResult makes the caller receive RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    public void onPicSelect(Bitmap bitmap, String imagePath) {
        // Only the path is returned, not the bitmap, so the callers decode the file again
        // themselves.
        setResult(RESULT_OK, new Intent().putExtra("imageUri", imagePath));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A false return closes the screen with no result set, which callers see as
        // RESULT_CANCELED.
        if (!selectPhotoTools.onActivityResult(requestCode, resultCode, data)) {
            finish();
        }
    }
}
