// Stands in for multi_image_selector (me.nereo.multi_image_selector, not served by Maven): lists the
// images of the device's media store, lets the user tick up to the given count (the origin paths
// come ticked) and returns the ticked paths under "select_result" when "OK" is pressed.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

	static final String EXTRA_SELECT_COUNT = "max_select_count";
	static final String EXTRA_SELECT_MODE = "select_count_mode";
	static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

	private final ArrayList<String> images = new ArrayList<String>();
	private ListView list;
	private Button done;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The mode is read as a boolean, as this stub's MultiImageSelector writes it, where the
		// library passes an int mode. In single mode the stub only caps the ticks at 1 and still
		// waits for OK, while the library returns as soon as one image is tapped.
		maxCount = intent.getBooleanExtra(EXTRA_SELECT_MODE, true) ? intent.getIntExtra(EXTRA_SELECT_COUNT, 9) : 1;
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		done = new Button(this);
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, images));
		root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (origin != null) {
			for (String path : origin) {
				int i = images.indexOf(path);
				if (i >= 0) {
					list.setItemChecked(i, true);
				}
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.isItemChecked(position) && selected().size() > maxCount) {
					list.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
				}
				showCount();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, selected());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		showCount();
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}

	private ArrayList<String> selected() {
		ArrayList<String> paths = new ArrayList<String>();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < images.size(); i++) {
			if (checked.get(i)) {
				paths.add(images.get(i));
			}
		}
		return paths;
	}

	private void showCount() {
		done.setText("OK (" + selected().size() + "/" + maxCount + ")");
	}
}
