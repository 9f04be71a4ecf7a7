package com.torvenia.lznews.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for classes that decode regions of an image.
 * @see DecoderFactory
 */
public interface ImageRegionDecoder {
    /**
     * Initialise the decoder.
     * @param context app context in case needed.
     * @param uri image URI.
     * @return Dimensions of the image.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image using the supplied rectangle and sample size.
     * @param sRect rectangle to load.
     * @param sampleSize requested sample size.
     * @return loaded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Called when finished decoding to release resources.
     */
    void recycle();

    /**
     * @return whether the decoder is ready for use.
     */
    boolean isReady();
}
