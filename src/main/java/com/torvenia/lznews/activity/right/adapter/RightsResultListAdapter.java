/*
 * Fills rights_result_item rows from the public all_list of RightsUnitBean. Each row shows a unit
 * logo or a per-status default picture, a status label, the user name, title, summary and comment
 * count, and a tap opens RightsDetailActivity with a slide-in animation. inflater and context come
 * from MyBaseAdapter. Each status branch sets the label's text and background, then calls
 * changeTextColorBySearchText, which repaints the label black while ColorFilterImageView.isFilter
 * is set. Throughout, a true result from JsonUtils.checkStringIsNull is used as "this string has
 * content".
 */
package com.torvenia.lznews.activity.right.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.right.fragment.RightsDetailActivity;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RightsResultListAdapter extends MyBaseAdapter {

	/**
	 * Assigned directly by callers; null reads as zero rows in getCount.
	 */
	public List<RightsUnitBean> all_list;

	public RightsResultListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return all_list == null ? 0 : all_list.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHandle holder = null;
		if (convertView == null) {
			holder = new ViewHandle();
			convertView = inflater.inflate(R.layout.rights_result_item, null);
			holder.imageview = (RecyclingImageView) convertView.findViewById(R.id.imageview);
			holder.result_title = (TextView) convertView.findViewById(R.id.result_title);
			holder.result_content = (TextView) convertView.findViewById(R.id.result_content);
			holder.usernametv = (TextView) convertView.findViewById(R.id.username);
			holder.result_image = (TextView) convertView.findViewById(R.id.result_imageview);
			holder.result_num = (LinearLayout) convertView.findViewById(R.id.comment_num);
			// The 50 dp square size is applied to the layout params only when the row is inflated;
			// recycled rows keep it.
			holder.imageview.getLayoutParams().width = Utils.dip2px(context, 50);
			holder.imageview.getLayoutParams().height = Utils.dip2px(context, 50);
			convertView.setTag(holder);
		} else {
			holder = (ViewHandle) convertView.getTag();
		}
		final RightsUnitBean bean = all_list.get(position);
		// Forced visible on every bind, whatever state the recycled row was in.
		holder.result_image.setVisibility(View.VISIBLE);
		// The count text view is found inside the comment_num container on each bind rather than
		// cached in the handle.
		TextView textview = (TextView) holder.result_num.findViewById(R.id.num_textview);
		textview.setText(bean.comment_count);

		// Only 0, 1 and 2 are handled; any other status leaves the label and picture from a
		// recycled row untouched.
		switch (bean.status) {
		case 0:
			holder.result_image.setText(R.string.right_reulst_status_1);
			holder.result_image.setBackgroundResource(R.drawable.rightshape_notdo);
			// When a logo URL is present, ImageLoader fetches it. Otherwise the pending load for
			// this view is cancelled first, so a slower load started for an earlier row cannot
			// replace the default picture.
			if (JsonUtils.checkStringIsNull(bean.unit_logo)) {
				ImageLoader.getInstance().displayImage(bean.unit_logo, holder.imageview);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.imageview);
				holder.imageview.setImageResource(R.drawable.default_not_deal);
			}
			// Called after the background is set so that, with the filter on, the black shape
			// overrides the status colour.
			changeTextColorBySearchText(holder.result_image, 0);
			break;
		case 1:
			holder.result_image.setText(R.string.right_reulst_status_2);
			holder.result_image.setBackgroundResource(R.drawable.rightshape_doing);
			if (JsonUtils.checkStringIsNull(bean.unit_logo)) {
				ImageLoader.getInstance().displayImage(bean.unit_logo, holder.imageview);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.imageview);
				holder.imageview.setImageResource(R.drawable.default_dealing);
			}
			changeTextColorBySearchText(holder.result_image, 1);
			break;
		case 2:
			holder.result_image.setText(R.string.right_reulst_status_3);
			holder.result_image.setBackgroundResource(R.drawable.rightshape_done);

			if (JsonUtils.checkStringIsNull(bean.unit_logo)) {
				ImageLoader.getInstance().displayImage(bean.unit_logo, holder.imageview);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.imageview);
				holder.imageview.setImageResource(R.drawable.default_dealed);
			}
			changeTextColorBySearchText(holder.result_image, 2);
			break;
		}

		String title = bean.title;
		// When the helper returns false, the title is swapped for the null_title placeholder.
		if (!JsonUtils.checkStringIsNull(title)) {
			title = context.getString(R.string.null_title);
		}
		// String concatenation turns a null user_name into "null:".
		holder.usernametv.setText(bean.user_name + ":");
		holder.result_title.setText(title);
		holder.result_content.setText(JsonUtils.checkStringIsNull(bean.summary) ? bean.summary : "");

		// Line height becomes height × 1.1 + 1 px, so a 20 px line becomes 23 px.
		holder.result_content.setLineSpacing(1.0F, 1.1F); // 行间距
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, RightsResultListAdapter.class);
				// The listener casts context to Activity after startActivity to apply
				// right_slide_in, so this adapter must be built with an Activity context.
				Intent intent = new Intent(context, RightsDetailActivity.class);
				intent.putExtra("rightsUnitBean", bean);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.right_slide_in, 0);
			}
		});
		return convertView;
	}

	/**
	 * Shows the status label in black when the color filter is active.
	 */
	public void changeTextColorBySearchText(TextView type_tv, int position) {
		// A null view is ignored. While the filter is off, the label keeps the colours the caller
		// set.
		if (type_tv != null) {
			if (ColorFilterImageView.isFilter) {
				type_tv.setBackgroundResource(R.drawable.rightshape_black);
				type_tv.setTextColor(Color.BLACK);
			}
		}
	}

	class ViewHandle {
		TextView result_title;
		TextView result_content;
		TextView usernametv;
		RecyclingImageView imageview;
		LinearLayout result_num;
		TextView result_image;
	}

}
