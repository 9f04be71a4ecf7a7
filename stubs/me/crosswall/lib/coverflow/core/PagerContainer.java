// Stands in for coverflow (me.crosswall.lib.coverflow, not served by Maven): a frame that holds a
// ViewPager (its child in the layout, or one it makes) and lets the neighbouring pages show beside
// the current one.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {

	private ViewPager pager;

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	public ViewPager getViewPager() {
		if (pager == null) {
			if (getChildCount() > 0 && getChildAt(0) instanceof ViewPager) {
				pager = (ViewPager) getChildAt(0);
			} else {
				// Unlike the library, which throws when its first child is not a ViewPager, the
				// stub makes and adds a pager of its own.
				pager = new ViewPager(getContext());
				addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			pager.setClipChildren(false);
		}
		return pager;
	}
}
