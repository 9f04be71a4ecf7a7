/*
 * Compares ChannelItem objects by pos ascending or date strings descending, chosen by type in the
 * constructor; the no-argument constructor picks type 0.
 */
package com.torvenia.lznews.util;

import com.torvenia.lznews.activity.channel.sort.ChannelItem;

import java.util.Comparator;

/**
 * Type 0: channels by their saved position, smallest first.
 * Type 1: "yyyy-MM-dd" dates, newest first.
 */
public class MyComparator implements Comparator<Object> {

	private int type;

	public MyComparator() {
		this(0);
	}

	public MyComparator(int type) {
		this.type = type;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		if (type == 1) {
			// Text order matches date order only for zero-padded "yyyy-MM-dd"; swapping the
			// arguments makes newer dates come first.
			return ((String) rhs).compareTo((String) lhs);
		}
		// Subtracting gives negative when lhs.pos is smaller, so lower positions sort first.
		return ((ChannelItem) lhs).pos - ((ChannelItem) rhs).pos;
	}
}
