// Stands in for coverflow (me.crosswall.lib.coverflow, not served by Maven): sets a pager's page
// margin and a page transformer that shrinks the pages beside the current one and draws them in by
// the given space, so they show as a cover flow.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

	private static final float SIDE_SCALE = 0.85f;

	public static class Builder {

		private ViewPager viewPager;
		private int pagerMargin;
		private float spaceSize;

		public Builder with(ViewPager viewPager) {
			this.viewPager = viewPager;
			return this;
		}

		public Builder pagerMargin(int pagerMargin) {
			this.pagerMargin = pagerMargin;
			return this;
		}

		public Builder spaceSize(float spaceSize) {
			this.spaceSize = spaceSize;
			return this;
		}

		public void build() {
			final float space = spaceSize;
			viewPager.setPageMargin(pagerMargin);
			viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					float offset = Math.min(1f, Math.abs(position));
					float scale = 1f - (1f - SIDE_SCALE) * offset;
					page.setScaleX(scale);
					page.setScaleY(scale);
					page.setTranslationX(-position * space);
				}
			});
		}
	}
}
