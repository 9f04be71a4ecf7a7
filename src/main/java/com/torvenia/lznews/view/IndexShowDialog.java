/*
 * A dialog with no title and a transparent window background, built from index_show_dialog; its
 * close button dismisses it. setData loads the item's Photo into the image with the shared
 * ImageLoader. A tap on the image dismisses the dialog and passes the item to
 * BannerRedirectUtil.redirectByType.
 */
package com.torvenia.lznews.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BannerRedirectUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;

/**
 * The home's pop-up notice: the popup item's picture over the page, with a close button; the picture opens the item.
 */
public class IndexShowDialog extends Dialog {
	private ImageView imageView;

	public IndexShowDialog(Context context) {
		super(context);
		// This must come before setContentView, since the platform rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index_show_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		imageView = (ImageView) findViewById(R.id.index_image);
		findViewById(R.id.index_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setData(final NewListBean bean) {
		ImageLoader.getInstance().displayImage(bean.Photo, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The redirect uses the dialog's context, taken after dismissing.
				dismiss();
				BannerRedirectUtil.redirectByType(getContext(), bean);
			}
		});
	}
}
