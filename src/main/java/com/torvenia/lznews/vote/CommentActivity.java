/*
 * Full-screen image carousel: initDatas reads a URL list and a start index from the intent, and
 * initViewPager inflates one page per URL and opens the chosen page. Each page loads its image
 * through ImageLoader and shows a percentage while it downloads. It then hands the disk-cached
 * file to a SubsamplingScaleImageView. Page changes update image_url and the current/total
 * counter, and the download button copies the cached file for image_url into the download folder
 * and adds it to MediaStore.
 */
package com.torvenia.lznews.vote;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.MyBaseViewPagerAdapter;
import com.torvenia.lznews.util.CommonConst;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.torvenia.lznews.view.subscaleview.ImageSource;
import com.torvenia.lznews.view.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播
 */
@Instrumented
public class CommentActivity extends BaseTabFragmentActivity {


    private View download_img;
    private ViewPager pager;
    /**
     * URL of the page on screen; the page listener updates it and savePic copies its cached file.
     */
    private String image_url;
    private ImageAdapter imageAdapter;
    private ArrayList<String> imgsList;
    private
    ScrollView scrollview;
    private
    TextView tvcurrent;
    private
    TextView tvtotal;
    private
    int intentPosition;
    private View progressbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body of onCreate is bracketed by trace start and end calls keyed by the class name.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        setContentView(R.layout.image_viewpager_comment);
        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void initViews() {
        download_img = getView(R.id.download_img);
        pager = getView(R.id.pager);
        scrollview = getView(R.id.scrollview);
        tvcurrent = getView(R.id.tvcurrent);
        tvtotal = getView(R.id.tvtotal);
        progressbar = getView(R.id.progressbar);
    }

    @Override
    protected void initListener() {
        download_img.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, CommentActivity.class);
                // When a list is present, the selected page's URL becomes the one the download
                // button saves.
                if (imgsList != null && !imgsList.isEmpty()) {
                    image_url = imgsList.get(position);
                    initImageContent(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initDatas() {
        progressbar.setVisibility(View.VISIBLE);
        imgsList = getIntent().getStringArrayListExtra("imgsList");
        intentPosition = getIntent().getIntExtra("position", 0);
        refreshData();
    }

    private void refreshData() {
        // Requires imgsList to be non-null with an entry at intentPosition, because get is called
        // without a check.
        image_url = imgsList.get(intentPosition);
        initViewPager(imgsList);
        // The progress bar is hidden as soon as the pager is built; each page then shows its own
        // download percentage.
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_img:
                // savePic runs only when checkStringIsNull(image_url) returns true, and savePic
                // applies the same test to the copied path.
                if (JsonUtils.checkStringIsNull(image_url)) {
                    savePic();
                }
                break;
        }
    }

    /**
     * 焦点图片viewpager的adapter
     */
    private class ImageAdapter extends MyBaseViewPagerAdapter {

        List<NewListBean> relatedList;
        List<String> contents;

        public ImageAdapter(List<View> listViews, List<String> contents) {
            super(listViews);
            this.contents = contents;
        }

        @Override
        public void loadData(View view, final int position) {
            // Positions inside the URL list load an image, and any other position sets up the
            // title, favour and grid views instead.
            if (contents != null && !contents.isEmpty() && position < contents.size()) {
                final SubsamplingScaleImageView imageview = CommentActivity.this.getView(view, R.id.imageview);
                final TextView progresstv = CommentActivity.this.getView(view, R.id.progresstv);
                final String url = contents.get(position);
                // The bitmap passed to onLoadingComplete is not used; the image view gets the path
                // of the disk-cached file, so SubsamplingScaleImageView decodes from the file
                // itself.
                ImageLoader.getInstance().loadImage(url, null, MyApplication.initDisplayImageOptions(CommentActivity.this), new ImageLoadingListenerAdapter() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progresstv.setVisibility(View.GONE);
                        File file = ImageLoader.getInstance().getDiskCache().get(url);
                        // If the disk cache returns no file, the image view stays empty, and the
                        // progress text is hidden anyway.
                        if (file != null) {
                            imageview.setImage(ImageSource.uri(file.getPath()));
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progresstv.setVisibility(View.VISIBLE);
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progresstv.setVisibility(View.GONE);
                    }
                },
                        new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // A total of 0 is skipped so the division cannot give an infinite
                                // percentage; for example, 512 of 2048 bytes gives (int) 25.0 =
                                // 25, shown as "Loading...25%".
                                if (total != 0) {
                                    int tempNum = (int) (current * 100.0 / total);
                                    progresstv.setText("Loading..." + tempNum + "%");
                                    // The text is hidden at 100% here and also in
                                    // onLoadingComplete, whichever runs first.
                                    if (tempNum == 100) {
                                        progresstv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
            } else {
                TextView title = CommentActivity.this.getView(view, R.id.title);
                ImageView ivfavour = CommentActivity.this.getView(view, R.id.ivfavour);
                TextView tvfavourcount = CommentActivity.this.getView(view, R.id.tvfavourcount);
                GridView gridview = CommentActivity.this.getView(view, R.id.gridview);
                final ViewGroup.LayoutParams param = gridview.getLayoutParams();
                // The grid is sized to half of MyApplication.height whatever its layout says.
                param.height = MyApplication.height / 2;
                gridview.setLayoutParams(param);
                ivfavour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, ImageAdapter.class);
                    }
                });
            }
        }

    }

    private void initViewPager(List<String> contents) {
        // One view is inflated per URL, so the page count equals the list size; a null or empty
        // list gives a pager with no pages.
        List<View> listViews = new ArrayList<View>();
        if (contents != null && !contents.isEmpty()) {
            for (int i = 0, length = contents.size(); i < length; i++) {
                View view = View.inflate(this, R.layout.images_viewpager_item, null);
                listViews.add(view);
            }
        }
        imageAdapter = new ImageAdapter(listViews, contents);
        pager.setAdapter(imageAdapter);
        // initImageContent is called directly so the counter is filled for the start page without
        // depending on a selection callback.
        pager.setCurrentItem(intentPosition);
        initImageContent(intentPosition);
    }


    private void initImageContent(int position) {
        // The counter is 1-based: position 0 of 5 images reads 1 and 5.
        if (imgsList != null && !imgsList.isEmpty() && position < imgsList.size()) {
            tvtotal.setText("" + imgsList.size());
            tvcurrent.setText(String.valueOf(position + 1));
            // 适配scrollview，让其显示到最上边
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    /**
     * 保存下载
     */
    private void savePic() {
        // The file stored in the image cache for image_url is copied into
        // CommonConst.DEFAULT_DOWNLOAD_IMAGES, and the returned string is used as the path of the
        // copy.
        String filePath = Utils.copyFileToDir(image_url, CommonConst.DEFAULT_DOWNLOAD_IMAGES, ImageLoader.getInstance().getDiskCache().get(image_url));
        if (JsonUtils.checkStringIsNull(filePath)) {
            File file = new File(filePath);
            try {
                // Adds the copy to the media gallery; an exception here is only printed, and the
                // toast below still reports success because it depends on filePath alone.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
                        file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ToastUtils.toast(CommentActivity.this, JsonUtils.checkStringIsNull(filePath) ? R.string.save_pic_ok : R.string.save_pic_no);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * Each lifecycle override wraps its super call with ActivityInfo trace calls keyed by the
     * class; pause is recorded before super, while finish and stop are recorded after it.
     */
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
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
