/*
 * Runs one 1.5-second sweep on a ShimmerTextView. It turns the view's shimmering on, animates its
 * gradient offset from 0 to twice the width, and turns shimmering off when the animator ends.
 */
package com.torvenia.lznews.view.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Sweeps a light band once across a ShimmerTextView's text.
 */
public class Shimmer {
	private static final long DURATION = 1500;
	private ValueAnimator animator;

	public void start(final ShimmerTextView view) {
		// A second start during a running sweep is ignored.
		if (animator != null && animator.isRunning()) {
			return;
		}
		// The width is read at start and is at least 1, so a view that is not yet laid out still
		// animates over 0 to 2.
		animator = ValueAnimator.ofFloat(0, 2 * Math.max(view.getWidth(), 1));
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setGradientX((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setShimmering(false);
			}
		});
		view.setShimmering(true);
		animator.start();
	}
}
