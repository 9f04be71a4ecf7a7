/*
 * Holds the Uri an image is read from. uri turns a plain path into a file Uri and parses anything
 * containing :// as it stands.
 */
package com.torvenia.lznews.view.subscaleview;

import android.net.Uri;

import java.io.File;

/**
 * Where a SubsamplingScaleImageView takes its image from.
 */
public final class ImageSource {
	private final Uri uri;

	private ImageSource(Uri uri) {
		this.uri = uri;
	}

	/** A file path or a URI string; a path without a scheme is taken as a file. */
	public static ImageSource uri(String uri) {
		if (!uri.contains("://")) {
			return new ImageSource(Uri.fromFile(new File(uri)));
		}
		return new ImageSource(Uri.parse(uri));
	}

	Uri getUri() {
		return uri;
	}
}
