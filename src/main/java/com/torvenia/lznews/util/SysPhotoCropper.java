package com.torvenia.lznews.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery, then has the system crop it to a
 * square; the activity hands its results to handlerOnActivtyResult.
 */
public class SysPhotoCropper {

	private static final int REQUEST_CAMERA = 0x5c01;
	private static final int REQUEST_GALLERY = 0x5c02;
	private static final int REQUEST_CROP = 0x5c03;
	private static final int OUTPUT_SIZE = 600;

	private Activity activity;
	private PhotoCropCallBack callBack;
	private File cameraFile;
	private File cropFile;

	public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	private File tempFile(String name) {
		File dir = new File(CommonConst.DEFAULT_FOLDER_TEMP);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	/** 拍照后裁剪 */
	public void cropForCamera() {
		cameraFile = tempFile("camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		start(intent, REQUEST_CAMERA);
	}

	/** 从相册选择后裁剪 */
	public void cropForGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		start(intent, REQUEST_GALLERY);
	}

	private void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			callBack.onFailed("没有可用的应用");
		}
	}

	private void crop(Uri source) {
		cropFile = tempFile("crop_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		start(intent, REQUEST_CROP);
	}

	/**
	 * Only this cropper's request codes are handled; other results are left to the activity.
	 */
	public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			if (cameraFile != null && cameraFile.exists()) {
				crop(Uri.fromFile(cameraFile));
			} else {
				callBack.onFailed("拍照失败");
			}
			break;
		case REQUEST_GALLERY:
			if (data != null && data.getData() != null) {
				crop(data.getData());
			} else {
				callBack.onFailed("没有选择图片");
			}
			break;
		case REQUEST_CROP:
			if (cropFile != null && cropFile.exists()) {
				callBack.onPhotoCropped(Uri.fromFile(cropFile));
			} else {
				callBack.onFailed("裁剪失败");
			}
			break;
		}
	}
}
