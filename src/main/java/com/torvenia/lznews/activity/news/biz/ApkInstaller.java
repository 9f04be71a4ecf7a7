/*
 * Shows a one-button dialog on the stored activity; nothing else happens, and install() only
 * builds and shows it.
 */
package com.torvenia.lznews.activity.news.biz;

import android.app.Activity;
import android.app.AlertDialog;

import com.torvenia.lznews.R;

/**
 * Tells the user that listening needs the speech service component, when the speech engine
 * reports it missing (error 21001).
 */
public class ApkInstaller {
	private Activity activity;

	public ApkInstaller(Activity activity) {
		this.activity = activity;
	}

	public void install() {
		// The positive button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.apk_installer_title)
				.setMessage(R.string.apk_installer_message)
				.setPositiveButton(R.string.apk_installer_ok, null)
				.show();
	}
}
