// Stands in for multi_image_selector (me.nereo.multi_image_selector, not served by Maven): opens
// MultiImageSelectorActivity, which hands the chosen image paths back under "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

	public static final String EXTRA_RESULT = "select_result";

	private int count = 9;
	private boolean multi = true;
	private ArrayList<String> origin;

	private MultiImageSelector() {
	}

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	public MultiImageSelector count(int count) {
		this.count = count;
		return this;
	}

	public MultiImageSelector multi() {
		multi = true;
		return this;
	}

	public MultiImageSelector origin(ArrayList<String> images) {
		origin = images;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, multi);
		if (origin != null) {
			intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
