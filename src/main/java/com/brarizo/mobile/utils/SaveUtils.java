/*
 * Persists SDK state in one private preferences file and keeps the request queue as a JSON array
 * in a private app file. The queue file is rewritten whole on each save and trimmed to its newest
 * entries.
 */
package com.brarizo.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarizo.mobile.config.Configuration;
import com.brarizo.mobile.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONArray;

/**
 * Storage of the SDK: its preferences (bfd_appkey, bfd_gid, bfd_host, bfd_filename, bfd_stime) and
 * the file that keeps the queued requests until a send succeeds.
 */
public class SaveUtils {

	private static SharedPreferences getSP(Context context) {
		// All preferences share the one file named Constant.KEY, in private mode.
		return context.getSharedPreferences(Constant.KEY, Context.MODE_PRIVATE);
	}

	/**
	 * @return the saved value, or null when nothing was saved under the key
	 */
	public static String getSPString(Context context, String key) {
		return getSP(context).getString(key, null);
	}

	public static void saveString2Sp(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		getSP(context).edit().putString(key, value).commit();
	}

	/**
	 * @return the saved value, or 0 when nothing was saved under the key
	 */
	public static long getSPLong(Context context, String key) {
		return getSP(context).getLong(key, 0);
	}

	public static void saveLong2Sp(Context context, String key, long value) {
		getSP(context).edit().putLong(key, value).commit();
	}

	private static String getCacheFileName() {
		// The version is part of the file name, so a queue saved under another Constant.VERSION is
		// not read back.
		return Constant.CACHE_FILENAME + Constant.VERSION;
	}

	/**
	 * @return the saved requests; an empty array when there is no file or it cannot be read
	 */
	public static JSONArray loadMessages(Context context) {
		JSONArray messages = null;
		InputStream is = null;
		try {
			is = context.openFileInput(getCacheFileName());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int rc;
			while ((rc = is.read(buff)) != -1) {
				bos.write(buff, 0, rc);
			}
			messages = new JSONArray(new String(bos.toByteArray(), "UTF-8"));
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// A missing file, a read error or malformed JSON all give an empty array, never null.
		return messages == null ? new JSONArray() : messages;
	}

	/**
	 * Saves the newest requests, at most the cache limit of the configuration.
	 */
	public static synchronized void saveMessages(Context context, JSONArray messages) {
		// Saves are serialized by the class lock; loads are not. A null context or array writes
		// nothing.
		if (context == null || messages == null) {
			return;
		}
		JSONArray kept = messages;
		int limit = Configuration.getInstance().getCacheLimit();
		// The oldest entries at the front are dropped: with 120 messages and a limit of 100,
		// indexes 20 to 119 are kept.
		if (messages.length() > limit) {
			kept = new JSONArray();
			for (int i = messages.length() - limit; i < messages.length(); i++) {
				kept.put(messages.opt(i));
			}
		}
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE truncates, so afterwards the file holds exactly this array.
			fos = context.openFileOutput(getCacheFileName(), Context.MODE_PRIVATE);
			fos.write(kept.toString().getBytes("UTF-8"));
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void deleteCacheFile(Context context) {
		if (context != null) {
			context.deleteFile(getCacheFileName());
		}
	}
}
