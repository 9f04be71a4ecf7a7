package com.torvenia.lznews.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.torvenia.lznews.activity.news.biz.QrCodeUtils;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.SavePicUtils;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.torvenia.lznews.view.subscaleview.ImageSource;
import com.torvenia.lznews.view.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

@Instrumented
public class FullImageActivity extends BaseTabFragmentActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read in initDatas. Callers must use these same keys to pass the title and
	 * the image URL.
	 */
	public static final String TITLE="title";
    public static final String IMAGEURL="imageUrl";

	
    private SubsamplingScaleImageView imageView;
    private View progresslayout;
    private TextView progresstext;
    private RecyclingImageView gif_imageview;
    
    private String title;
    private String imageUrl;
    private View download_btn;
    private SavePicUtils picUtils;
    
    /**
     * Set only when a non-GIF load completes. On the GIF path, or before loading finishes, it
     * stays null and a long press passes null to QrCodeUtils.
     */
    private Bitmap bitmap;
    /**
     * Receives the QR scan result from QrCodeUtils under message code 10101. It only acts on a
     * result that is a web address, which it opens in WebContentAcitvity with sharing turned off.
     */
    private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 10101:
				String result=msg.obj.toString();
				// msg.obj is turned into a string before this check, so a null obj would fail here
				// with a NullPointerException.
				if(JsonUtils.checkStringIsNull(result)){//有数据
					if(result.startsWith("http://")||result.startsWith("https://")){//是网址
						startActivity(new Intent(FullImageActivity.this, WebContentAcitvity.class).putExtra("show_share", false).putExtra("url", result));
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ActivityInfo.startTraceActivity(getClass().getName());
        setContentView(R.layout.fullimage_layout);
        super.onCreate(savedInstanceState);
        
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void initViews() {
    	imageView=(SubsamplingScaleImageView)findViewById(R.id.imageview);
    	
    	download_btn=findViewById(R.id.download_btn);
    	download_btn.setOnClickListener(FullImageActivity.this);
    	progresslayout=findViewById(R.id.progresslayout);
    	progresstext=(TextView)findViewById(R.id.progresstext);
    	 // Looked up through the base class getView, unlike the findViewById calls above.
    	 gif_imageview = (RecyclingImageView) getView(R.id.gif_imageview);
    }

    @Override
    protected void initListener() {
    	gif_imageview.setOnClickListener(this);
    	imageView.setOnClickListener(this);
    	imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Scans whatever bitmap was last loaded. The answer comes back later on the
				// handler and is not returned here.
				QrCodeUtils.getQrcode(FullImageActivity.this, bitmap, handler);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
    }

    @Override
    protected void initDatas() {
    	title=getIntent().getStringExtra(TITLE);
        imageUrl=getIntent().getStringExtra(IMAGEURL);
        TextView title_tv=(TextView)findViewById(R.id.title_tv);
    	title_tv.setText(title);
        // Passing the title through JsonUtils.checkStringIsNull decides whether the title bar is
        // shown or collapsed with GONE.
        boolean hastitle=JsonUtils.checkStringIsNull(title);
        title_tv.setVisibility(hastitle?View.VISIBLE:View.GONE);
        
        if(JsonUtils.checkStringIsNull(imageUrl)){
        	// The test is a substring match on the lowercased URL. For example, "a/b.GIF?x=1"
        	// counts as a GIF, and so does any URL with ".gif" earlier in its path.
        	if(imageUrl.toLowerCase().contains(".gif")){//是gif
        		loadGifImage();
			}else{
				loadImage();
			}
        }
    }
    
    private void loadImage() {
    	imageView.setVisibility(View.VISIBLE);
    	// RGB_565 uses two bytes per pixel, and IN_SAMPLE_POWER_OF_2 lets the decoder shrink by 2,
    	// 4 and so on. This keeps the kept bitmap small, because the full-size view reads from the
    	// disk file instead.
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();
		// No target view is passed, so the library only decodes the image and the callbacks below
		// decide what is shown.
		ImageLoader.getInstance().loadImage(imageUrl, null,
				options, new ImageLoadingListenerAdapter(){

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
						bitmap=loadedImage;
						progresslayout.setVisibility(View.GONE);
						// The subsampling view is fed the cached file path rather than the decoded
						// bitmap, so it can tile the image at full resolution. If the disk cache
						// has no entry, the view stays empty.
						File file = ImageLoader.getInstance()
								.getDiskCache().get(imageUrl);
						if (file != null) {
							imageView.setImage(ImageSource
                                    .uri(file.getPath()));
						}	
					}
				}, new ImageLoadingProgressListener(){

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// A total of zero means the size is unknown, and skipping that case avoids
						// dividing by zero.
						if (total != 0) {
							// Example: 512 of 2048 bytes gives (512*100.0)/2048 = 25, so the text
							// shows "25%". The double arithmetic stops current*100 from
							// overflowing an int on large files.
							int p = (int) ((current * 100.0) / total);
							progresstext.setText(p + "%");
							if (p == 100) {
								progresslayout.setVisibility(View.GONE);
							}
						}
					}
			
		});
	}
    
    
    
    private void loadGifImage() {
    	gif_imageview.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.SOURCE keeps the original GIF bytes on disk. The listener only hides
        // the progress layout when a frame is ready, and on failure it leaves the layout
        // untouched.
        Glide.with(this).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GifDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
            	// Returning false lets Glide go on with its normal failure handling on the target.
            	return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progresslayout.setVisibility(View.GONE);
                return false;
            }
        }).into(gif_imageview);

    }

    @Override
    public void onClick(View v) {
    	CrashTrail.getInstance().onClickEventEnter(v, this);
    	// Tapping the image itself also leaves the screen, the same as the back button.
    	switch (v.getId()) {
    	case R.id.backbtn:
    	case R.id.imageview:
    	case R.id.gif_imageview:
            onBackPressed();
    		break;
    	case R.id.download_btn:
    		 if(JsonUtils.checkStringIsNull(imageUrl)){
                 // The saver is created on the first download and reused for later taps.
                 if(picUtils==null){
                     picUtils=new SavePicUtils(this);
                 }
                 picUtils.downloadAndSave(this, imageUrl);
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
