/*
 * Pager adapter over four fixed card images; it builds each page on demand and reports taps by
 * page position through IOnItemClick.
 */
package com.fd.wdc.io.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fd.wdc.io.R;

/**
 * 四个关卡的卡片
 */
public class HorizontalPagerAdapter extends PagerAdapter {

	private static final int[] CARDS = {R.drawable.iq_card_1, R.drawable.iq_card_2,
			R.drawable.iq_card_3, R.drawable.iq_card_4};

	private final LayoutInflater mInflater;
	private IOnItemClick mOnItemClick;

	public HorizontalPagerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setOnItemClickListener(IOnItemClick onItemClick) {
		mOnItemClick = onItemClick;
	}

	@Override
	public int getCount() {
		return CARDS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without attaching, so the view is added exactly once below and returned as the
		// page key.
		ImageView view = (ImageView) mInflater.inflate(R.layout.item_card, container, false);
		view.setImageResource(CARDS[position]);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so a listener set after the pages exist still
				// receives clicks.
				if (mOnItemClick != null) mOnItemClick.click(position);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages the pager drops are removed, and instantiateItem rebuilds them when they are shown
		// again.
		container.removeView((View) object);
	}

	public interface IOnItemClick {
		void click(int position);
	}
}
