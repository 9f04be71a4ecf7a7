/*
 * cropForCamera or cropForGallery starts the system activity, and the owning activity must forward
 * each onActivityResult to handlerOnActivtyResult. A camera or gallery result starts the system
 * crop on that picture, and the crop result reports cropUri to the callback. Both steps use two
 * fixed files in a crop cache folder, so each run overwrites the last and only one crop should run
 * at a time.
 */
package com.torvenia.lznews.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery, has the system crop it to a square
 * and reports the cropped file to the PhotoCropCallBack. The owning activity hands its results to
 * handlerOnActivtyResult.
 */
public class SysPhotoCropper {
    /**
     * These must differ from the owning activity's own request codes, since handlerOnActivtyResult
     * acts on these three values.
     */
    private static final int REQUEST_CAMERA = 551, REQUEST_GALLERY = 552, REQUEST_CROP = 553;
    private final Activity activity;
    private final PhotoCropCallBack callBack;
    private final Uri cameraUri, cropUri;

    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // Uses the external cache when it is available and the internal cache otherwise.
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "crop");
        dir.mkdirs();
        cameraUri = Uri.fromFile(new File(dir, "camera.jpg"));
        cropUri = Uri.fromFile(new File(dir, "cropped.jpg"));
    }

    public void cropForCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        start(intent, REQUEST_CAMERA);
    }

    public void cropForGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed steps return without any callback, so the caller hears nothing in
        // that case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Codes other than these three are ignored, so the activity can forward every result.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera wrote to cameraUri through EXTRA_OUTPUT, so the result intent is not
                // needed.
                crop(cameraUri);
                break;
            case REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    callBack.onFailed("没有选中图片");
                } else {
                    crop(data.getData());
                }
                break;
            case REQUEST_CROP:
                // Reports the fixed crop file without checking that it was written.
                callBack.onPhotoCropped(cropUri);
                break;
        }
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 frame scaled to 300 by 300 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The crop is written to cropUri instead of being returned as a bitmap in the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Only a missing app is reported; other exceptions from startActivityForResult reach
            // the caller.
            callBack.onFailed("没有可用的应用");
        }
    }
}
