/*
 * Builds the grouped list once, in the constructor: each name is added to a HashList under its
 * letter key, then sort orders the keys and each group. The expandable-list callbacks read groups
 * and children by position from that HashList. Each child row, when tapped, sends its display name
 * to the picker's handler. The constructor only iterates strList and keeps no reference to it, so
 * later changes to that list are not seen.
 */
package com.torvenia.lznews.activity.me.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City list of the city pickers, grouped by the first letter of each name's pinyin (A-Z, then #).
 * The pickers write 重庆, 长沙, 长治, 长春 and 厦门 with a look-alike first character whose
 * first pinyin reading is the right one (崇, 嫦, 下), so they sort under C and X; here they are
 * shown and sent back under their own names. A tapped city goes to the handler as what = -1,
 * obj = name.
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
	/**
	 * Pairs of sort spelling and shown name; realName matches only the first element, by exact
	 * equality.
	 */
	private static final String[][] SORT_NAMES = { { "\u5d07\u5e86", "\u91cd\u5e86" },
			{ "\u5ae6\u6c99", "\u957f\u6c99" }, { "\u5ae6\u6cbb", "\u957f\u6cbb" },
			{ "\u5ae6\u6625", "\u957f\u6625" }, { "\u4e0b\u95e8", "\u53a6\u95e8" } };

	private LayoutInflater inflater;
	private Handler handler;
	private AssortPinyinList assort = new AssortPinyinList();

	public PinyinAdapter(Context context, List<String> strList, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		for (String name : strList) {
			assort.getHashList().add(name);
		}
		// Must follow all adds, since add only appends keys in first-seen order.
		assort.getHashList().sort();
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	/** The city's own name for one written for sorting. */
	public static String realName(String name) {
		// Linear scan over the five pairs; a name not listed is returned unchanged.
		for (String[] pair : SORT_NAMES) {
			if (pair[0].equals(name)) {
				return pair[1];
			}
		}
		return name;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getKeyIndex(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Groups keep the sort spellings so their order is right; only the returned name is
		// swapped.
		return realName(assort.getHashList().getValueListIndex(groupPosition).get(childPosition));
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final String name = (String) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
		// A new listener is set on every bind, so a reused row sends the name of the city now
		// shown in it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name sent comes from getChild, so the handler gets the shown name and never
				// the sort spelling.
				Message msg = handler.obtainMessage(-1, name);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** Names grouped by first pinyin letter. */
	public static class AssortPinyinList {
		private HashList hashList = new HashList();

		public HashList getHashList() {
			return hashList;
		}
	}

	/** Letter keys in order, each with its names in pinyin order. */
	public static class HashList {
		private List<String> keys = new ArrayList<String>();
		/**
		 * values maps each key to its names; pinyins caches each name's spelling for the sort
		 * comparator.
		 */
		private Map<String, List<String>> values = new HashMap<String, List<String>>();
		private Map<String, String> pinyins = new HashMap<String, String>();

		void add(String name) {
			String pinyin = pinyin(name);
			// A duplicate name is stored twice in its group but keeps one pinyin entry.
			pinyins.put(name, pinyin);
			char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
			// Worked: a name whose pinyin starts with "b" goes under B, while one starting with a
			// digit, or an empty name, goes under #.
			String key = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
			if (!values.containsKey(key)) {
				keys.add(key);
				values.put(key, new ArrayList<String>());
			}
			values.get(key).add(name);
		}

		void sort() {
			Collections.sort(keys, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					// # always sorts after every letter, and letters compare as plain strings, A
					// to Z.
					if (a.equals(b)) return 0;
					if (a.equals("#")) return 1;
					if (b.equals("#")) return -1;
					return a.compareTo(b);
				}
			});
			for (List<String> list : values.values()) {
				Collections.sort(list, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						// Compares whole spellings, so names that share a first reading are
						// ordered by the next ones; equal spellings keep their add order, as
						// Collections.sort is stable.
						return pinyins.get(a).compareTo(pinyins.get(b));
					}
				});
			}
		}

		public int size() {
			return keys.size();
		}

		public String getKeyIndex(int index) {
			return keys.get(index);
		}

		public List<String> getValueListIndex(int index) {
			// Throws for an index outside 0..size()-1, like List.get.
			return values.get(keys.get(index));
		}

		/** Group position of a letter, -1 when no name starts with it. */
		public int indexOfKey(String key) {
			return keys.indexOf(key);
		}

		/** First reading of each character, letters and other characters kept as they are. */
		private static String pinyin(String name) {
			StringBuilder sb = new StringBuilder();
			for (char c : name.toCharArray()) {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
				if (readings != null && readings.length > 0) {
					// Tone digits are removed, so a reading such as "ma3" adds "ma"; characters
					// with no reading, such as Latin letters, add themselves in lower case.
					sb.append(readings[0].replaceAll("[0-9]", ""));
				} else {
					sb.append(Character.toLowerCase(c));
				}
			}
			return sb.toString();
		}
	}
}
