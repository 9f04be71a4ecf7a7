/*
 * Stand-in for InfiniteCycleViewPager's horizontal pager (the library is not served by Maven Central):
 * a plain ViewPager, with the constructors a layout needs; the quiz screen only calls setAdapter.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stops at its first and last page like any ViewPager, unlike the library's pager, which cycles
 * its pages endlessly.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
