/*
 * Callback that SysPhotoCropper calls with the cropped picture's uri, or with a failure message.
 */
package com.torvenia.lznews.util;

import android.net.Uri;

/**
 * Told by SysPhotoCropper when a taken or picked picture has been cropped, or why not.
 */
public interface PhotoCropCallBack {
    void onPhotoCropped(Uri uri);

    void onFailed(String message);
}
