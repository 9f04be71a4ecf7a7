/*
 * Finds QR code text in a bitmap, or in a picture fetched from a URL, each on a new background
 * thread, and posts the text to the caller's handler. Both entry points go through decode(), which
 * hands the pixels to ZXing, and then send(), which posts only a non-null result. Any failure ends
 * silently, with no message.
 */
package com.torvenia.lznews.activity.news.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.net.URL;

/**
 * Looks for a QR code in a picture, off the main thread. When one is found its text goes to the
 * handler as what = QRCODE_FOUND, obj = text; otherwise nothing is sent.
 */
public class QrCodeUtils {
	/**
	 * The message what value posted to the handler; callers match it in handleMessage.
	 */
	public static final int QRCODE_FOUND = 10101;

	/** A picture already in memory; null sends nothing. */
	public static void getQrcode(Context context, final Bitmap bitmap, final Handler handler) {
		if (bitmap == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				send(decode(bitmap), handler);
			}
		}.start();
	}

	/** A picture at a URL (http, https, file). */
	public static void getQrcode(Context context, final String imgUrl, final Handler handler) {
		if (imgUrl == null || imgUrl.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// The stream is closed in the finally block even when decoding the image
					// throws.
					InputStream in = new URL(imgUrl).openStream();
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// decodeStream gives null for data that is not an image, and then nothing is
					// sent.
					if (bitmap != null) {
						send(decode(bitmap), handler);
					}
				} catch (Exception e) {
					// Network and I/O failures are only logged, so the handler receives no
					// message.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void send(String text, Handler handler) {
		if (text != null) {
			handler.obtainMessage(QRCODE_FOUND, text).sendToTarget();
		}
	}

	/** The text of the QR code in the picture, or null. */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1000x800 picture needs 800000 ints, about 3.2 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		try {
			// MultiFormatReader tries every format it supports, so other barcodes also yield text.
			// Its not-found and decoding exceptions are caught and become null.
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}
}
