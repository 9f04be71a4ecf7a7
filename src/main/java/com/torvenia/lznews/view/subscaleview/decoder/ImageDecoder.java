package com.torvenia.lznews.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 * @see DecoderFactory
 */
public interface ImageDecoder {
    /**
     * Decode an image from a URI returning a bitmap.
     *
     * @param context Application context.
     * @param uri URI of the file.
     * @return decoded bitmap.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
