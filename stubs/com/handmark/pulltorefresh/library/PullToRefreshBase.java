// Stands in for the PullToRefresh library (com.handmark.pulltorefresh, forked copy, not served by
// Maven). A vertical layout: header, the refreshable view, footer. Pulling the view past its top
// (or bottom) shows the header (or footer); letting go far enough starts a refresh and calls the
// OnRefreshListener, onRefreshComplete hides it again. The fork's extras kept: the public
// onPullViewScrollListener told of every move of the pulled view, onRefreshComplete(boolean) and
// onRefreshComplete(boolean, int), and setRefreshing(false) ending a refresh.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Has no DISABLED or MANUAL_REFRESH_ONLY, unlike the library's Mode, so pulling cannot be
	 * turned off through setMode.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * There is no OnRefreshListener2 here; pulls from either end come through this one listener,
	 * and getCurrentMode tells which end started the refresh.
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullViewScrollListener {
		void onPullViewScroll();
	}

	/** Told each time the pulled content moves (header or footer coming in or going out). */
	public OnPullViewScrollListener onPullViewScrollListener;

	private static final float FRICTION = 2.0f;

	/**
	 * Changes only through setMode; the library's view also reads the ptrMode layout attribute,
	 * which is ignored here.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> refreshListener;
	private boolean refreshing;
	private boolean beingDragged;
	private float initialY;
	private final int touchSlop;
	private ValueAnimator scrollAnimator;

	T refreshableView;
	final FrameLayout refreshableViewWrapper;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		// It is built from this view's attributes; its own id keeps it apart from this view's.
		refreshableView.setId(android.R.id.list);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		int loadingHeight = headerLayout.dp(60);
		super.addView(headerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
		super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(footerLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
		// The header and footer sit just outside the visible area until the content is pulled.
		setPadding(0, -loadingHeight, 0, -loadingHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				headerLayout.setLastUpdatedLabel(label);
				footerLayout.setLastUpdatedLabel(label);
			}
		};
	}

	/**
	 * true: shows the header and starts a refresh from the start (the listener is called), unless one
	 * runs already; false: ends the running refresh, as onRefreshComplete does.
	 */
	public final void setRefreshing(boolean refreshing) {
		if (refreshing) {
			if (!this.refreshing) {
				startRefreshing(Mode.PULL_FROM_START);
			}
		} else {
			onRefreshComplete();
		}
	}

	public final void onRefreshComplete() {
		onRefreshComplete(false, 0);
	}

	public final void onRefreshComplete(boolean loadMore) {
		onRefreshComplete(loadMore, 0);
	}

	/**
	 * Ends the refresh after delayMillis. loadMore tells which end the caller loaded; the view knows
	 * the end it is refreshing itself, so it hides whichever is showing.
	 */
	public final void onRefreshComplete(boolean loadMore, int delayMillis) {
		Runnable end = new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				headerLayout.reset();
				footerLayout.reset();
				smoothScrollTo(0);
			}
		};
		if (delayMillis > 0) {
			postDelayed(end, delayMillis);
		} else {
			end.run();
		}
	}


	private void startRefreshing(final Mode from) {
		refreshing = true;
		currentMode = from;
		LoadingLayout layout = from == Mode.PULL_FROM_END ? footerLayout : headerLayout;
		layout.refreshing();
		int target = from == Mode.PULL_FROM_END ? footerLayout.getLayoutParams().height : -headerLayout.getLayoutParams().height;
		smoothScrollTo(target);
		// Told at once, while the header (or footer) slides in.
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	private void smoothScrollTo(int y) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		scrollAnimator.setDuration(200);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onPullViewScrollListener != null) {
			onPullViewScrollListener.onPullViewScroll();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The refreshable view fills this view exactly; header and footer stay outside.
		final ViewGroup.LayoutParams lp = refreshableViewWrapper.getLayoutParams();
		if (lp.height != h) {
			lp.height = h;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				checkDragStart(event.getY() - initialY);
				break;
			default:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	private void checkDragStart(float dy) {
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			beingDragged = true;
			currentMode = Mode.PULL_FROM_START;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			beingDragged = true;
			currentMode = Mode.PULL_FROM_END;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				return mode.permitsPullFromStart() && isReadyForPullStart() || mode.permitsPullFromEnd() && isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					checkDragStart(event.getY() - initialY);
				}
				if (beingDragged) {
					float pulled = (event.getY() - initialY) / FRICTION;
					if (currentMode == Mode.PULL_FROM_START) {
						int y = Math.round(Math.min(0, -pulled));
						scrollTo(0, y);
						headerLayout.pulled(-y >= headerLayout.getLayoutParams().height);
					} else {
						int y = Math.round(Math.max(0, -pulled));
						scrollTo(0, y);
						footerLayout.pulled(y >= footerLayout.getLayoutParams().height);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					int needed = (currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout).getLayoutParams().height;
					if (Math.abs(getScrollY()) >= needed) {
						startRefreshing(currentMode);
					} else {
						headerLayout.reset();
						footerLayout.reset();
						smoothScrollTo(0);
					}
					return true;
				}
				break;
		}
		return false;
	}
}
