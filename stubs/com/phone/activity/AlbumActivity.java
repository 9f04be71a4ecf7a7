// Stands in for com.phone (an album helper the app was built with, not in the tree): only the
// static bitmap the profile screen passes between its picking and its upload steps.
package com.phone.activity;

import android.app.Activity;
import android.graphics.Bitmap;

public class AlbumActivity extends Activity {

	public static Bitmap bitmap;
}
