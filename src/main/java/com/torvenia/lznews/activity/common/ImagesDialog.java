/*
 * Shows a full-screen dialog that pages through a list of image URLs. The caller must set images,
 * and optionally select_index and isShowDown, before the dialog is first shown, because onCreate
 * builds every page from them once; a null or empty list leaves the pager without an adapter. Each
 * page loads its image through the Universal Image Loader. Once the file is in the disk cache, its
 * MIME type decides whether Glide plays it as a GIF or the subsampling view shows it as a still
 * image. Tapping an image closes the dialog, and the download button saves the URL of the current
 * page.
 */
package com.torvenia.lznews.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.MyBaseViewPagerAdapter;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.SavePicUtils;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.torvenia.lznews.view.subscaleview.ImageSource;
import com.torvenia.lznews.view.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
@Instrumented
public class ImagesDialog extends Dialog implements
        android.view.View.OnClickListener {
	public List<String> images;
	private ViewPager viewpager;
	private Activity mContext;
	private TextView pagenum_textview;
	public int select_index;
	private SavePicUtils picUtils;
	private TextView download_tv;
	public boolean isShowDown = true;
	public ImagesDialog(Context context) {
		super(context, R.style.dialog);
		// The context must be an Activity or this cast throws ClassCastException. The activity is
		// later used for isFinishing, inflation, Glide and saving pictures.
		mContext = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullimages_layout);
		View main_content= findViewById(R.id.main_content);
		ViewGroup.LayoutParams lp= main_content.getLayoutParams();
		// Forces the content width to the screen width stored in MyApplication, whatever the
		// dialog style would give.
		lp.width= MyApplication.width;
		main_content.setLayoutParams(lp);
		viewpager = (ViewPager) findViewById(R.id.viewpager); 
		pagenum_textview = (TextView) findViewById(R.id.pagenum_textview);
		download_tv=(TextView) findViewById(R.id.download_tv);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int i) {
				CrashTrail.getInstance().onPageSelectedEnter(i, ImagesDialog.class);
				// i is zero-based, so selecting page 2 of 5 shows "3/5". The update is skipped
				// once the host activity is finishing.
				if (images != null && !mContext.isFinishing()) {
					pagenum_textview.setText((i+1) + "/" + images.size());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		download_tv.setOnClickListener(this);
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		
		initData();
	}

	private void initData() {
		if (images != null && !images.isEmpty()) {
			// INVISIBLE rather than GONE, so the button still takes its space in the layout when
			// downloads are disabled.
			download_tv.setVisibility(isShowDown?View.VISIBLE:View.INVISIBLE);
			// The counter starts at page 1. When select_index is not 0, the setCurrentItem call
			// below changes the page, and the listener then rewrites the counter.
			pagenum_textview.setText("1/" + images.size());
			LayoutInflater inflater = LayoutInflater.from(mContext);
			int size = images.size() ;
			List<View> list = new ArrayList<View>();
			for (int i = 0; i < size; i++) {
				// One page view is inflated up front for every URL, with no parent. The adapter
				// later takes them by position, so list index i always matches images index i.
				View child = inflater.inflate(R.layout.fullimages_item, null);
				list.add(child);
			}
			viewpager.setAdapter(new ImagesAdapter(list));
			// The ViewPager clamps an out-of-range select_index to the first or last page.
			viewpager.setCurrentItem(select_index);
		}
	}
	
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, ViewPager.class);
		switch (v.getId()) {
			case R.id.download_tv:
				// The pager position is used directly as an index into images, which relies on the
				// one-view-per-URL rule above.
				String imageUrl= images.get(viewpager.getCurrentItem());
				if(JsonUtils.checkStringIsNull(imageUrl)){
					if (picUtils == null) {
						// Created lazily on the first download and then reused for later clicks.
						picUtils = new SavePicUtils(mContext);
					}
					picUtils.downloadAndSave(mContext,imageUrl);
				}
				
				break;
		}
	}
	
	/**
	 * Pager adapter over the pre-inflated page views. The page view itself is both attached to the
	 * pager and returned as the item key.
	 */
	private class ImagesAdapter extends MyBaseViewPagerAdapter {

		List<View> list;

		public ImagesAdapter(List<View> list) {
			super(list);
			this.list = list;
		}
		
		@Override
		public Object instantiateItem(View view, final int position) {
			ViewPager pViewPager= ((ViewPager) view) ;
			View child = list.get(position);
			// Attaches the pre-built view for this position rather than inflating a new one.
			pViewPager.addView(child);
			final SubsamplingScaleImageView fullimageview = getView(child,R.id.fullimageview);
			// 动图显示控件
			final RecyclingImageView gif_imageview=(RecyclingImageView) getView(child,R.id.gif_imageview);
			final View progresslayout = getView(child,R.id.progresslayout);
			final TextView progresstext = getView(child,R.id.progresstext);
			final String imageurl = images.get(position);
			// No target view is passed, so the image is never bound automatically; the listener
			// below chooses and fills the right view.
			ImageLoader.getInstance().loadImage(imageurl, null, MyApplication.options,
					new ImageLoadingListenerAdapter() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							progresslayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							progresslayout.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							progresslayout.setVisibility(View.GONE);
							// Shows the image from the disk-cached file, not from the decoded
							// bitmap. If the cache has no file for the URL, the progress layout is
							// hidden but neither view is filled.
							File file = ImageLoader.getInstance().getDiskCache().get(imageurl);
							if (file != null) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// With inJustDecodeBounds set, only the header is read, so
								// outMimeType is filled without allocating pixel memory.
								options.inJustDecodeBounds = true;
								BitmapFactoryInstrumentation.decodeFile(file.getPath(), options);
								String type = options.outMimeType;
								if(!TextUtils.isEmpty(type)){
									// Skips the "image/" prefix: "image/gif" gives "gif", while
									// "image/jpeg" gives "jpeg" and takes the still-image branch.
									if(type.substring(6,type.length()).equals("gif")){
										gif_imageview.setVisibility(View.VISIBLE);
										fullimageview.setVisibility(View.GONE);
										// For a GIF the still view is hidden and Glide fetches the
										// URL again. DiskCacheStrategy.SOURCE caches the original
										// bytes so the animation is kept.
										Glide
												.with(mContext)
												.load(imageurl)
												.asGif()
												.diskCacheStrategy( DiskCacheStrategy.SOURCE )
												.into(gif_imageview);
									}else {
										// The subsampling view reads the local cached file path,
										// which lets large images be decoded in tiles.
										fullimageview.setImage(ImageSource.uri(file.getPath()));
									}
								}
							 }
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String arg0, View arg1, int current, int total) {
							// A total of 0 would cause a division by zero, so no percentage is
							// shown until the size is known.
							if(total!=0){
								// The math is done in double so current*100 cannot overflow an int
								// on large files. For example, current 512 and total 2048 give 25,
								// shown as "25%".
								int value = (int)((current*100.0) / total);
								progresstext.setText(value + "%");
								// Hides the progress layout as soon as the download reaches 100%,
								// even before onLoadingComplete runs.
								if(value==100){
									progresslayout.setVisibility(View.GONE);
								}
							}
						}
					});

			// A tap on either image view closes the whole dialog.
			gif_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, ImagesAdapter.class);
					dismiss();
				}
			});
			fullimageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, ImagesAdapter.class);
					dismiss();
				}
			});
			return list.get(position);
		}
	}

	/**
	 * This is an unchecked cast to whatever type the caller assigns it to; a wrong view type fails
	 * with ClassCastException at that assignment.
	 */
	protected <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}
}
