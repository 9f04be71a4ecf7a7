/*
 * Uses Java serialization to write one object per file name into the app's cache folder and read
 * it back. Errors while writing are only printed, and errors while reading give null. Because the
 * files are in the cache folder, readers must handle a missing file as the normal empty case.
 */
package com.torvenia.lznews.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects (the last loaded lists) in files of the app's cache folder.
 */
public class CacheUtils {

	private static CacheUtils instance;

	/**
	 * Created lazily; the class holds no state, so an extra instance made by a race does no harm.
	 */
	public static CacheUtils getInstance() {
		if (instance == null) {
			instance = new CacheUtils();
		}
		return instance;
	}

	public void writeObjectToFile(Context context, String name, Object object) {
		ObjectOutputStream out = null;
		try {
			// Replaces any earlier file of the same name. The object and everything it refers to
			// must be Serializable; otherwise writeObject throws, the error is only printed, and
			// the file may be left partly written.
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), name)));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 没有缓存或读取失败时返回 null
	 */
	public Object readObjectFromFile(Context context, String name) {
		File file = new File(context.getCacheDir(), name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// The caller must cast the result; a file whose classes no longer match fails here and
			// gives null.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
