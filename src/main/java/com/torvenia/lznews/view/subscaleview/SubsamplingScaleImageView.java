/*
 * Decodes a picture from a content URI once per setImage call and draws it fitted and centred in
 * the view. The decoder that bitmapDecoderFactory makes reads the stream twice: once for the
 * bounds only, then with a power-of-two sample size. setImage stores the result in bitmap and
 * invalidates. onDraw rebuilds matrix from the current view size on every draw, so a resize needs
 * no extra call. A failed decode leaves bitmap null, and nothing is drawn.
 */
package com.torvenia.lznews.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.torvenia.lznews.view.subscaleview.decoder.DecoderFactory;
import com.torvenia.lznews.view.subscaleview.decoder.ImageDecoder;

import java.io.InputStream;

/**
 * Shows a (possibly large) picture fitted into the view: it is decoded, sampled down so its long
 * side stays within MAX_SIDE, and drawn centred.
 */
public class SubsamplingScaleImageView extends View {
	private static final int MAX_SIDE = 2048;

	private DecoderFactory<? extends ImageDecoder> bitmapDecoderFactory = new DecoderFactory<ImageDecoder>() {
		@Override
		public ImageDecoder make() {
			return new ImageDecoder() {
				@Override
				public Bitmap decode(Context context, Uri uri) throws Exception {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this pass returns no bitmap and only fills
					// outWidth and outHeight; each read opens a fresh stream because the previous
					// one has been consumed and closed.
					read(context, uri, options);
					options.inSampleSize = 1;
					// Doubling keeps inSampleSize a power of two; for a 5000x3000 image, 5000/1
					// and 5000/2 exceed 2048 but 5000/4=1250 does not, so it decodes at about
					// 1250x750.
					while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
						options.inSampleSize *= 2;
					}
					options.inJustDecodeBounds = false;
					return read(context, uri, options);
				}
			};
		}
	};

	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public SubsamplingScaleImageView(Context context) {
		super(context);
	}

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static Bitmap read(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public void setImage(ImageSource imageSource) {
		try {
			bitmap = bitmapDecoderFactory.make().decode(getContext(), imageSource.getUri());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure clears the previous picture instead of keeping it on screen.
			bitmap = null;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before layout the size is 0, which would make the scale 0, so drawing waits for a real
		// size.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio keeps the whole bitmap visible; a 1000x500 bitmap in a 400x400 view
		// gets min(0.4, 0.8)=0.4, is drawn 400x200, and is then shifted down by (400-200)/2=100 to
		// centre it.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
}
