package com.torvenia.lznews.util;

import android.net.Uri;

/**
 * Told when SysPhotoCropper has a cropped picture, or why it has none.
 */
public interface PhotoCropCallBack {

	void onPhotoCropped(Uri uri);

	void onFailed(String message);
}
