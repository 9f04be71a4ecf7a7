/*
 * Shows toasts: the two toast overloads give a short toast from text or a string id at the
 * platform's default place, while showShort and showLong both go through show, which places the
 * toast by the given gravity.
 */
package com.torvenia.lznews.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts by text or string id, and toasts placed with a gravity.
 */
public class ToastUtils {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, String text, int gravity) {
		show(context, text, gravity, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String text, int gravity) {
		show(context, text, gravity, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String text, int gravity, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		// Offsets of 0, 0 put the toast right at the edge or centre that the gravity names.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
