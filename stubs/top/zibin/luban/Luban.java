// Stands in for Luban (top.zibin.luban, image compression, not served by Maven): scales an image
// file down so its longer side is at most 1280 px and writes it as a JPEG of quality 60 into the
// app's cache folder, off the main thread, then reports the new file to the OnCompressListener.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 60;

	public static Builder with(Context context) {
		return new Builder(context);
	}

	public static class Builder {

		private final Context context;
		private File file;
		private OnCompressListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder load(File file) {
			this.file = file;
			return this;
		}

		public Builder setCompressListener(OnCompressListener listener) {
			this.listener = listener;
			return this;
		}

		public void launch() {
			final Handler main = new Handler(Looper.getMainLooper());
			if (listener != null) {
				listener.onStart();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final File out = compress();
						main.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onSuccess(out);
								}
							}
						});
					} catch (final Exception e) {
						main.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onError(e);
								}
							}
						});
					}
				}
			}, "luban").start();
		}

		private File compress() throws IOException {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				throw new IOException("not an image: " + file);
			}
			int side = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			// This version only caps the longer side at 1280 px, with no EXIF rotation and no size
			// floor; the Luban library picks its sample from the aspect ratio and long side, turns
			// JPEGs by their EXIF orientation, and by default returns files under 100 KB
			// unchanged.
			while (side / (sample * 2) >= MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (bitmap == null) {
				throw new IOException("cannot decode " + file);
			}
			int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longer > MAX_SIDE) {
				float scale = MAX_SIDE / (float) longer;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true);
				bitmap.recycle();
				bitmap = scaled;
			}
			File dir = new File(context.getCacheDir(), "luban_disk_cache");
			dir.mkdirs();
			File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
			FileOutputStream stream = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
			} finally {
				stream.close();
				bitmap.recycle();
			}
			return out;
		}
	}
}
