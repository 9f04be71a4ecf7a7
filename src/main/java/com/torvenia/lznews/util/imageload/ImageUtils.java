/*
 * Decodes a bitmap in two steps: getOptions gives options for a bounds-only decode, then
 * resetOptions picks a power-of-two sample size from the size that was read and turns the same
 * options into a full decode.
 */
package com.torvenia.lznews.util.imageload;

import android.graphics.BitmapFactory;

/**
 * Decoding options that keep a decoded picture under a number of pixels.
 */
public class ImageUtils {

	/**
	 * Options that only read the size; fill outWidth/outHeight with them, then call resetOptions.
	 */
	public static BitmapFactory.Options getOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	/**
	 * Sets the sample size (a power of two) so that the picture decodes to at most maxNumOfPixels,
	 * and turns the options to a real decode.
	 */
	public static void resetOptions(BitmapFactory.Options options, int maxNumOfPixels) {
		int sample = 1;
		// An unknown size (0 or less) keeps sample 1. Example: 4000x3000 with a limit of 1,000,000
		// passes 12M and 3M, then stops at sample 4, giving 1000x750.
		if (options.outWidth > 0 && options.outHeight > 0) {
			// The long cast makes the multiplication run in long, so very large pictures cannot
			// overflow int.
			while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxNumOfPixels) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
	}
}
