/*
 * A flow layout of single-line TextViews. setTextViews creates them, lets the caller fill each
 * one, and reports taps with the index; changeItemStyle recolours them. onMeasure and onLayout
 * walk the children by the same rule: place them left to right with 8 dp spacing, and start a new
 * row when the next child would pass the content width. This keeps the measured size and the
 * placement in step.
 */
package com.torvenia.lznews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Flow layout of text tags (hot words, search history, topic tabs): tags fill a row and wrap to
 * the next; a tapped tag is reported with its position.
 */
public class MultipleTextView extends ViewGroup {

	public interface OnMultipleTVItemClickListener {
		void onMultipleTVItemClick(View view, int position);
	}

	public interface OnSetTextValueListener {
		void onSetTextValue(int position, TextView tv);
	}

	private OnMultipleTVItemClickListener listener;
	private int spacing;

	public MultipleTextView(Context context) {
		this(context, null);
	}

	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp is the gap between tags and between rows, and it is also each tag's side padding;
		// the top and bottom padding is half of it.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
		this.listener = listener;
	}

	/** Replaces the tags with count new ones, each filled by the callback. */
	public void setTextViews(int count, OnSetTextValueListener valueListener) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(spacing, spacing / 2, spacing, spacing / 2);
			tv.setSingleLine(true);
			// The callback runs before the click listener is set, so it can set the text and
			// style, but any click listener it sets is replaced.
			valueListener.onSetTextValue(position, tv);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set after the tags are
					// made.
					if (listener != null) {
						listener.onMultipleTVItemClick(v, position);
					}
				}
			});
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Marks the tag at position as selected (colour and background), the others as normal. */
	public void changeItemStyle(int position, int normalColor, int selectedColor, int normalBg, int selectedBg) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is cast to TextView. A position outside 0 to count-1 leaves all tags
			// normal.
			TextView tv = (TextView) getChildAt(i);
			tv.setTextColor(i == position ? selectedColor : normalColor);
			tv.setBackgroundResource(i == position ? selectedBg : normalBg);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// An unbounded width, as inside a horizontal scroll, puts every tag on one row.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int x = 0, y = 0, rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A tag may be at most the content width and any height; max keeps the limit from
			// going negative when the padding is wider than the view.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x > 0 keeps a tag wider than the row on a row of its own instead of leaving an empty
			// row. Example: content width 300, tags 120 and 150, spacing 8. The second tag starts
			// at 128 and ends at 278, so it fits. A third tag of 40 would start at 286 and end at
			// 326, so it wraps.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			// x carries one trailing spacing; widest subtracts it to get the row's real right
			// edge.
			x += child.getMeasuredWidth() + spacing;
			widest = Math.max(widest, x - spacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// resolveSize applies the parent's EXACTLY or AT_MOST limit to the wanted size.
		int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Rows break against the laid-out content width, using the same test as onMeasure.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			// Children are placed at their measured size, shifted by the padding.
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
