/*
 * downloadAndSave loads the url through the universal image loader with the app's display options,
 * which keep the file on disk. When loading completes, save copies that disk-cache file into the
 * download folder under the url's file name and tells the gallery. A toast reports the path or the
 * failure.
 */
package com.torvenia.lznews.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvenia.lznews.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a picture shown in the app to the pictures folder (CommonConst.DEFAULT_DOWNLOAD_IMAGES) and
 * tells the gallery. The picture comes from the image loader (its disk cache, or a download).
 */
public class SavePicUtils {

	/**
	 * Used for the gallery broadcast in save; the toasts use the context passed to
	 * downloadAndSave.
	 */
	private Context context;

	public SavePicUtils(Context context) {
		this.context = context;
	}

	public void downloadAndSave(final Context context, final String url) {
		// A null, blank or "null" url returns at once and shows no toast.
		if (!JsonUtils.checkStringIsNull(url)) {
			return;
		}
		// A target of its own (no uri: its own id), so a viewer loading the same url does not cancel it;
		// the app's options keep the file on disk.
		ImageLoader.getInstance().displayImage(url, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP),
				MyApplication.initDisplayImageOptions(context), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Copies the disk-cache file rather than the decoded bitmap, so the saved bytes
				// are the downloaded ones; with no cached file, save returns null and the failure
				// toast shows.
				String path = save(url, ImageLoader.getInstance().getDiskCache().get(url));
				Toast.makeText(context, path != null ? "图片已保存至 " + path : "图片保存失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Copies the cached file under the url's file name; null when there is nothing to copy.
	 */
	private String save(String url, File cached) {
		if (cached == null || !cached.exists()) {
			return null;
		}
		// ".../pics/b.png?w=1" gives "b.png", and ".../pics/img" gives "img.jpg".
		String name = url.substring(url.lastIndexOf("/") + 1);
		if (name.contains("?")) {
			name = name.substring(0, name.indexOf("?"));
		}
		if (!name.contains(".")) {
			name = name + ".jpg";
		}
		File dir = new File(CommonConst.DEFAULT_DOWNLOAD_IMAGES);
		dir.mkdirs();
		// A picture with the same file name replaces the one saved before.
		File file = new File(dir, name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(cached);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still closes both streams before null is returned.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 通知图库
		this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getPath();
	}
}
