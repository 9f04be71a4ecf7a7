/*
 * Binds a list of related items to cells that each show a photo and a title, sized so two cells
 * fit across the screen. Data arrives through setData, which replaces the list and redraws; until
 * then getCount returns 0 and no cell is built. Each time a cell is bound, it also reports
 * feedback through BfdUtil.dFeedback with the item's iid and RecommendID and this adapter's id.
 */
package com.torvenia.lznews.activity.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.model.ReleateListBean;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;

import java.util.List;

public class ReleateVideoAdapter extends MyBaseAdapter {

	public List<ReleateListBean> relatedList;
	private RecyclingImageView image_bg;
	private TextView tv_title;
	/**
	 * Passed as the third argument to every dFeedback call; set it before the list is shown.
	 */
	public String id;

	public ReleateVideoAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return relatedList == null ? 0 : relatedList.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.releate_video_adapter, null);
		}
		image_bg = (RecyclingImageView) getView(view, R.id.image_bg);
		tv_title = (TextView) getView(view, R.id.tv_title);

		final ReleateListBean releateListBean = relatedList.get(position);
		// Runs on every bind, so scrolling a cell back into view reports the same item again.
		BfdUtil.dFeedback(context, releateListBean.Data.iid, releateListBean.Data.RecommendID, id, true);

		// Images are not cached on disk, and a failed load shows the launcher icon.
		Glide.with(context).load(releateListBean.Data.Photo).asBitmap().error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(image_bg);
		tv_title.setText(releateListBean.Data.Title);

		ViewGroup.LayoutParams layoutParams = image_bg.getLayoutParams();
		// Half of the screen width minus 30dp; e.g. phonewidth 1080 with 30dp = 90px gives (1080 -
		// 90) / 2 = 495, and the next line's integer math gives 495 * 180 / 260 = 342.
		layoutParams.width = (ConstData.phonewidth - Utils.dip2px(context, 30.0F)) / 2;
		layoutParams.height = layoutParams.width * 180 / 260;
		image_bg.setLayoutParams(layoutParams);
		return view;
	}

	public void setData(List<ReleateListBean> relatedList) {
		this.relatedList = relatedList;
		notifyDataSetChanged();
	}
}
