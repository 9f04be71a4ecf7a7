// Stands in for the PullToRefresh library (com.handmark.pulltorefresh, forked copy, not served by
// Maven): the header or footer that shows while a list is pulled and while it refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final boolean fromStart;
	private final ProgressBar progress;
	private final TextView label;
	private final TextView subLabel;

	public LoadingLayout(Context context, boolean fromStart) {
		super(context);
		this.fromStart = fromStart;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		label = new TextView(context);
		label.setTextColor(Color.DKGRAY);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		subLabel = new TextView(context);
		subLabel.setTextColor(Color.GRAY);
		subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subLabel.setVisibility(View.GONE);
		addView(progress, new LayoutParams(dp(24), dp(24)));
		addView(label);
		addView(subLabel);
		reset();
	}

	int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	void reset() {
		progress.setVisibility(View.GONE);
		// The labels are fixed strings here, where the library's layout reads them from string
		// resources and shows an arrow or spinner image beside them.
		label.setText(fromStart ? "下拉刷新" : "上拉加载更多");
	}

	void pulled(boolean farEnough) {
		progress.setVisibility(View.GONE);
		label.setText(farEnough ? "松开" : (fromStart ? "下拉刷新" : "上拉加载更多"));
	}

	void refreshing() {
		progress.setVisibility(View.VISIBLE);
		label.setText("加载中...");
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
