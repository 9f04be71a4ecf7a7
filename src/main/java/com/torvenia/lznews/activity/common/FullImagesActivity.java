/*
 * Pages through a list of image URLs full screen. The list comes from the "images" extra as a
 * Serializable ArrayList, and the starting page from "select_index", which defaults to 0.
 * initDatas inflates one item view per URL and hands them to the pager adapter, but no image is
 * fetched until instantiateItem runs for that page. Each page then either loads a GIF with Glide
 * or loads a still image with Universal Image Loader, and the still image is displayed from its
 * disk-cache file in a subsampling view. A page counter of the form "n/total" follows page
 * changes, and the download action saves the image of the current page.
 */
package com.torvenia.lznews.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torvenia.lznews.R;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FullImagesActivity extends BaseTabFragmentActivity {
    /**
     * Intent extra keys. IMAGES_SOURCE must hold an ArrayList of URL strings, and SELECT_INDEX
     * holds a zero-based starting page.
     */
    public static final String IMAGES_SOURCE="images";
    public static final String SELECT_INDEX="select_index";
    private ViewPager viewpager;
    private TextView pagenum_textview;
    private TextView download_tv;

    /**
     * Stays null when the extra is absent. Pages, the counter and the download action all index
     * into it by pager position.
     */
    private ArrayList<String> images;
    
    private SavePicUtils picUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(getClass().getName());
        setContentView(R.layout.fullimages_layout);
        super.onCreate(savedInstanceState);
        
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void initViews() {
    	viewpager=(ViewPager)getView(R.id.viewpager);
        pagenum_textview=(TextView)getView(R.id.pagenum_textview);
        download_tv=(TextView)getView(R.id.download_tv);
    }

    @Override
    protected void initListener() {
    	download_tv.setOnClickListener(this);
    	// setOnPageChangeListener is the single-listener ViewPager API, so setting it replaces any
    	// earlier listener.
    	viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
                CrashTrail.getInstance().onPageSelectedEnter(arg0,FullImagesActivity.class);
				// Skips the update if the activity is already finishing or no list was loaded.
				// Example: position 2 in a 5-item list shows "3/5".
				if(images!=null&&!isFinishing()){
					pagenum_textview.setText((arg0+1)+"/"+images.size());
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    }

    @Override
    protected void initDatas() {
    	Serializable serializable=getIntent().getSerializableExtra(IMAGES_SOURCE);
        int select=getIntent().getIntExtra(SELECT_INDEX, 0);
        
        if(serializable!=null){
            // An unchecked cast: any extra that is not an ArrayList throws ClassCastException
            // here, and non-String elements would only fail later in images.get.
            images=(ArrayList<String>) serializable;
        }
        
        // With a missing or empty list, no adapter is set and download_tv is not made visible
        // here, so the screen stays blank.
        if(images!=null&&!images.isEmpty()){
            download_tv.setVisibility(View.VISIBLE);
            
            // The counter starts at "1/N". If select is nonzero, setCurrentItem fires
            // onPageSelected, which rewrites it. For example, select 2 of 5 shows "3/5".
            pagenum_textview.setText("1/"+images.size());
            LayoutInflater inflater=LayoutInflater.from(FullImagesActivity.this);
            int size=images.size();
            List<View> list=new ArrayList<>();
            for(int i=0;i<size;i++){
                // Each item is inflated without a parent. The pager attaches it later in
                // instantiateItem.
                View v=inflater.inflate(R.layout.fullimages_item, null);
                list.add(v);
            }
            
            MyViewPageerAdapter adapter=new MyViewPageerAdapter(list);
            viewpager.setAdapter(adapter);
            
            // ViewPager clamps an out-of-range index to the nearest valid page.
            viewpager.setCurrentItem(select);
            
        }
    }
    
    /**
     * Holds the pre-inflated page views in the same order as images, so position i shows
     * images.get(i). Each call to instantiateItem starts a fresh load for that page, so a page
     * re-created after scrolling away fetches its image again.
     */
    private class MyViewPageerAdapter extends MyBaseViewPagerAdapter{
    	List<View> list;
		public MyViewPageerAdapter(List<View> list) {
			super(list);
			this.list=list;
		}
	
		@Override
		public Object instantiateItem(View container, int position) {
			// Uses the older View-container overload of instantiateItem. The container is assumed
			// to be the ViewPager.
			ViewPager pViewPager = ((ViewPager) container);
			
			View view=list.get(position);
			pViewPager.addView(view);
			final SubsamplingScaleImageView fullimageview=(SubsamplingScaleImageView)getView(view, R.id.fullimageview);
			final RecyclingImageView gif_imageview = (RecyclingImageView) getView(view, R.id.gif_imageview);
			final View progresslayout=(View)getView(view, R.id.progresslayout);
			final TextView progresstext=(TextView)getView(view, R.id.progresstext);
			
			final String imageurl=images.get(position);
			// A null or empty URL fails the first test and goes to the non-GIF branch, which is
			// handed to ImageLoader as it is.
			if(JsonUtils.checkStringIsNull(imageurl)&&imageurl.toLowerCase().contains(".gif")){//是gif
			     
				fullimageview.setVisibility(View.GONE);
	            gif_imageview.setVisibility(View.VISIBLE);
	            progresslayout.setVisibility(View.VISIBLE);
	            
	            // Unlike the single-image screen, this path hides the progress layout on both
	            // success and failure.
	            Glide.with(FullImagesActivity.this).load(imageurl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GifDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
						progresslayout.setVisibility(View.GONE);
						return false;
					}
		
					@Override
					public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						progresslayout.setVisibility(View.GONE);
						return false;
					}
				}).into(gif_imageview);
			}else{
				fullimageview.setVisibility(View.VISIBLE);
                gif_imageview.setVisibility(View.GONE);
                
				// Uses the display options shared on MyApplication instead of building per-page
				// options.
				ImageLoader.getInstance().loadImage(imageurl, null, ((MyApplication)getApplication()).options, new ImageLoadingListenerAdapter(){
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progresslayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progresslayout.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progresslayout.setVisibility(View.GONE);
						// Reads the page's own imageurl captured above, not imageUri, so the cache
						// lookup matches the key passed to loadImage.
						File file = ImageLoader.getInstance()
								.getDiskCache().get(imageurl);
						if (file != null) {
							fullimageview.setImage(ImageSource
									.uri(file.getPath()));
						}						
					}
				}, new ImageLoadingProgressListener(){

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						if (total != 0) {
							// For example, 300 of 1200 gives 25 and shows "25%". At 100 the layout
							// is hidden even before onLoadingComplete runs.
							int p = (int) ((current * 100.0) / total);
							progresstext.setText(p + "%");
							if (p == 100) {
								progresslayout.setVisibility(View.GONE);
							}
						}
					}
			
				});
		        
				// Only still-image pages close the screen on tap. GIF pages get no click listener
				// here.
				fullimageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    CrashTrail.getInstance().onClickEventEnter(v, MyViewPageerAdapter.class);
						finish();
					}
				});
			}
			
			// The page view itself is returned as the item key.
			return list.get(position);
		}
    	
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.download_tv:
    		// Reads the URL of the currently shown page. download_tv is only made visible when
    		// images is non-empty, so this index is normally valid.
    		String url=images.get(viewpager.getCurrentItem());
    		if(JsonUtils.checkStringIsNull(url)){
                // The saver is created on the first download and reused afterwards.
                if(picUtils==null){
                    picUtils=new SavePicUtils(this);
                }
                picUtils.downloadAndSave(this, url);
            }
    		break;
		}
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
    	super.onPause();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
    	super.onResume();
    	ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
    	super.onStart();
    	ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
    	super.onStop();
    	ActivityInfo.stopActivity();
    }
}
