/*
 * Shows a picture-set news item as swipeable pages. refreshData fetches the set for the "id"
 * intent extra and stores its fields, then initViewPager builds one page per picture plus one
 * trailing page. ImageAdapter.loadData fills each page: picture pages load the image through
 * ImageLoader's disk cache into a zoomable view, and the last page shows the like block and a grid
 * of related items through RelativeImageAdapter. The page-change listener keeps the caption, the
 * counter, image_url and the download button in step with the selected page. Click handlers read
 * shared fields such as Commentable, isfaved and Liked, which hold the values from the last fetch.
 */
package com.torvenia.lznews.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.ReplyDialog;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.MyBaseAdapter;
import com.torvenia.lznews.base.MyBaseViewPagerAdapter;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.model.ImageSetBean;
import com.torvenia.lznews.model.ImageSetContentBean;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.util.CommonConst;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.torvenia.lznews.view.subscaleview.ImageSource;
import com.torvenia.lznews.view.subscaleview.SubsamplingScaleImageView;
import com.torvenia.lznews.vote.CommentListActivity;
import com.torvenia.lznews.vote.ImagesCommentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图集新闻详情
 * 
 */
@Instrumented
public class ImagesActivity extends BaseTabFragmentActivity {
	/**
	 * Holds the picture pages followed by one trailing page; it has no adapter until the fetch in
	 * refreshData returns a bean.
	 */
	private ViewPager pager;
	/**
	 * 图片描述布局
	 */
	private View contentlayout, footlayout;
	/**
	 * 标题
	 */
	private TextView title, description, tvcurrent, tvtotal, line, tv_line;
	/**
	 * progressbar is shown in initDatas and hidden when the request returns; nonet_tv is shown
	 * only when the returned bean is null.
	 */
	private View progressbar, nonet_tv, download_img;
	private ScrollView scrollview;
	/**
	 * 新闻id
	 */
	private String id, pid = "0", name, summary, href;

	/**
	 * 是否全屏看图（隐藏图片的描述）
	 */
	private boolean isShowScreen;

	/**
	 * 图集内容
	 */
	private ArrayList<ImageSetContentBean> contents;
	/**
	 * Built by initViewPager each time a fetch succeeds.
	 */
	private ImageAdapter imageAdapter;
	/**
	 * 评论回复框架
	 */
	private ReplyDialog replyDialog;
	/**
	 * 网址
	 */
	private String image_url;

	private ImageButton icon_fav;
	/**
	 * Commentable 0 blocks comments, 1 opens an inline ReplyDialog, and any other value opens
	 * ImagesCommentActivity; CanLike 1 shows the like block on the last page instead of the
	 * recommend label.
	 */
	private int Commentable, CanLike;
	/**
	 * 1 means favourited; it is flipped locally only after the server answers code 0.
	 */
	private int isfaved;
	/**
	 * Stays null until the fetch returns a non-null bean; the page listener reads its contents and
	 * relatedList.
	 */
	private ImageSetBean imageInfo;
	/**
	 * Set once to the first picture of the set, so sharing always uses that picture's Photo,
	 * whatever page is on screen.
	 */
	private ImageSetContentBean imageSetContentBean;
	/**
	 * Taken from the fetched bean and used only when the last page is drawn; a later like updates
	 * the views, not these fields.
	 */
	private int LikeCount, Liked;
	/**
	 * Becomes true after a successful like while the uid is "0"; prised then refuses further
	 * requests with a toast.
	 */
	private Boolean dianZan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ActivityInfo trace calls bracket both the layout inflation and the superclass setup.
		ActivityInfo.startTraceActivity(getClass().getName());
		setContentView(R.layout.image_viewpager_news);
		super.onCreate(savedInstanceState);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	protected void initViews() {
		download_img = getView(R.id.download_img);
		pager = getView(R.id.pager);
		contentlayout = getView(R.id.contentlayout);
		footlayout = getView(R.id.footlayout);
		title = getView(R.id.title);
		scrollview = getView(R.id.scrollview);
		description = getView(R.id.description);
		tvcurrent = getView(R.id.tvcurrent);
		tvtotal = getView(R.id.tvtotal);
		progressbar = getView(R.id.progressbar);
		nonet_tv = getView(R.id.nonet_tv);
		icon_fav = getView(R.id.icon_fav);
		line = getView(R.id.line);
		if (ColorFilterImageView.isFilter) {
			line.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void initListener() {
		download_img.setOnClickListener(ImagesActivity.this);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				CrashTrail.getInstance().onPageSelectedEnter(arg0, ImagesActivity.class);
				// Indexes below contents.size() are picture pages; the index equal to the size is
				// the trailing page. With 5 pictures, pages 0 to 4 show captions and page 5 hides
				// them, and if there is no related list, tv_line is hidden as well.
				if (imageInfo.contents != null && !imageInfo.contents.isEmpty() && arg0 < imageInfo.contents.size()) {
					// showHideDesc(false) runs first; the two setVisibility calls below then make
					// the caption and download button visible whatever isShowScreen holds.
					showHideDesc(false);
					// Keeping image_url on the visible picture makes the download button save that
					// picture and not the first one.
					image_url = imageInfo.contents.get(arg0).Photo;
					initImageContent(arg0);
					contentlayout.setVisibility(View.VISIBLE);
					download_img.setVisibility(View.VISIBLE);
				} else if (imageInfo.relatedList != null && !imageInfo.relatedList.isEmpty()) {
					showHideDesc(true);
					download_img.setVisibility(View.GONE);
				} else {
					contentlayout.setVisibility(View.INVISIBLE);
					tv_line.setVisibility(View.INVISIBLE);
					download_img.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		// The spinner goes up before the request and refreshData's callback hides it on every
		// outcome.
		progressbar.setVisibility(View.VISIBLE);
		refreshData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_img: {
			// savePic runs only when this check on image_url passes, the same check savePic uses
			// to judge the copied path.
			if (JsonUtils.checkStringIsNull(image_url)) {
				savePic();
			}
			break;
		}
		case R.id.icon_fav:
			favNews();
			break;
		case R.id.commentbtn: { // 评论
			if (Commentable == 0) {
				Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
			} else {
				startActivity(new Intent(this, CommentListActivity.class).putExtra("id", id).putExtra("Commentable", Commentable));
			}
			break;
		}
		case R.id.sharebtn: {
			if (imageInfo != null) {
				// A fresh ShareDialog is built per click, with a fixed fallback text when summary
				// is empty; nothing happens before imageInfo is set.
				shareDialog = new ShareDialog(this);
				shareDialog.setShareContent(name, TextUtils.isEmpty(summary) ? "点击查看图片" : summary,
						imageSetContentBean != null ? imageSetContentBean.Photo : null, href);
				shareDialog.show();
			}
			break;
		}
		// Three ways in: 0 shows the forbid toast, 1 opens an inline reply dialog, and any other
		// value opens the comment screen; the last two need a login.
		case R.id.reply_edittext:
			if (Commentable == 0) {
				Toast.makeText(this, getString(R.string.forbid), Toast.LENGTH_SHORT).show();
			} else if (Commentable == 1) {
				if (MyApplication.checkIsLogin(this)) {
					// Closing the previous dialog first keeps only one ReplyDialog open when the
					// field is reassigned.
					closeDialog(replyDialog);
					replyDialog = new ReplyDialog(this, id, pid, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

						@Override
						public void onHttpRequest(int code, String str, BaseBean bean) {
							ToastUtils.toast(getApplicationContext(), str);
							// Code 0 is success: the dialog closes and the comment list opens; any
							// other code leaves the dialog open after the toast.
							if (code == 0) {
								closeDialog(replyDialog);
								startActivity(new Intent(ImagesActivity.this, CommentListActivity.class).putExtra("id", id).putExtra("Commentable", Commentable));
								overridePendingTransition(R.anim.right_slide_in, 0);
							}
						}
					});
					replyDialog.show();
				}
			} else {
				if (MyApplication.checkIsLogin(this)) {
					startActivityForResult(new Intent(this, ImagesCommentActivity.class).putExtra("id", id).putExtra("Commentable", Commentable).putExtra("noBack", true), 1);
					overridePendingTransition(R.anim.right_slide_in, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	ShareDialog shareDialog;

	/**
	 * 获得数据
	 */
	private void refreshData() {
		// The id is read from the intent on every refresh; isWebPicSet defaults to false and is
		// handed to obtainPicSets.
		id = getIntent().getStringExtra("id");
		boolean isWebPicSet = getIntent().getBooleanExtra("isWebPicSet", false);
		NewsUtil.getInstance().obtainPicSets(this, id, isWebPicSet, new AsyncHttpClientUtil.OnHttpRequestListener<ImageSetBean>() {

			@Override
			public void onHttpRequest(int code, String str, ImageSetBean bean) {
				progressbar.setVisibility(View.GONE);
				if (bean != null) {
					BfdUtil.visit(ImagesActivity.this, id, "newsdetail");
					contentlayout.setVisibility(View.VISIBLE);
					download_img.setVisibility(View.VISIBLE);
					imageInfo = bean;
					name = bean.imageInfo.Title;
					href = bean.imageInfo.Href;
					Commentable = bean.imageInfo.Commentable;
					CanLike = bean.imageInfo.CanLike;

					isfaved = bean.IsFavourited;
					LikeCount = bean.LikeCount;
					Liked = bean.Liked;
					// The favourite icon is drawn from the server flag before the pages are built.
					setFav(isfaved);
					contents = bean.contents;

					// onPageSelected is not called for the initial page after setAdapter, so the
					// first picture seeds summary and image_url here for share and download.
					if (contents != null && contents.size() > 0) {
						imageSetContentBean = bean.contents.get(0);
						summary = imageSetContentBean.Summary;
						image_url = imageSetContentBean.Photo;
					}

					initViewPager(bean.contents, bean.relatedList);
				} else
					nonet_tv.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Produces contents.size() picture views plus one trailing view; 3 pictures give 4 pages
	 * (indexes 0 to 2 pictures, 3 the trailing page), and an empty or null list still gives that
	 * single trailing page.
	 */
	private void initViewPager(List<ImageSetContentBean> imageSetContentBeans, List<NewListBean> relatedList) {
		int size;
		List<View> list = new ArrayList<View>();
		View view;
		if (imageSetContentBeans != null && !imageSetContentBeans.isEmpty()) {
			size = imageSetContentBeans.size();
			for (int i = 0; i < size; i++) {
				view = View.inflate(this, R.layout.images_viewpager_item, null);
				list.add(view);
			}
		}
		list.add(View.inflate(this, R.layout.imageset_relative, null));

		imageAdapter = new ImageAdapter(list, imageSetContentBeans, relatedList);
		pager.setAdapter(imageAdapter);

		// Fills the caption and counter for page 0, since the listener does not fire for it.
		initImageContent(0);
	}

	/**
	 * Positions at or past contents.size() (the trailing page) leave the caption views unchanged.
	 */
	private void initImageContent(int position) {
		if (contents != null && !contents.isEmpty()) {
			if (position < contents.size()) {
				ImageSetContentBean imageSetContentBean = contents.get(position);
				title.setText(name);
				description.setText(imageSetContentBean.Summary);
				tvtotal.setText(contents.size() + "");
				// The counter is 1-based: position 0 of 3 pictures shows "1" and "3".
				tvcurrent.setText(String.valueOf(position + 1));
				// Posted so the scroll runs after the new text is laid out, returning a long
				// caption to its top instead of keeping the previous page's offset.
				scrollview.post(new Runnable() {
					@Override
					public void run() {
						scrollview.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
		}
	}

	private void savePic() {
		String currentImgPath = image_url;

		// The source is the ImageLoader disk-cache file for image_url, so only a picture that has
		// been downloaded can be copied.
		String path = Utils.copyFileToDir(currentImgPath, CommonConst.DEFAULT_DOWNLOAD_IMAGES, ImageLoader.getInstance().getDiskCache().get(currentImgPath));
		/**
		 * 报错无法图片添加到相册 处理
		 */
		if (JsonUtils.checkStringIsNull(path)) {
			File file = new File(path);
			// A failure to add the file to the gallery is only printed; the toast below still
			// judges success by the copied path alone.
			try {
				MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ToastUtils.toast(this, JsonUtils.checkStringIsNull(path) ? R.string.save_pic_ok : R.string.save_pic_no);
	}

	/**
	 * 图集适配器
	 */
	private class ImageAdapter extends MyBaseViewPagerAdapter {
		List<ImageSetContentBean> contents;
		List<NewListBean> relatedList;

		public ImageAdapter(List<View> list, List<ImageSetContentBean> contents, List<NewListBean> relatedList) {
			super(list);
			this.contents = contents;
			this.relatedList = relatedList;
		}

		@Override
		public void loadData(View view, int pPosition) {
			// Same split as the page listener: indexes inside contents are picture pages, and
			// anything else is the trailing page.
			if (contents != null && !contents.isEmpty() && pPosition < contents.size()) {
				final SubsamplingScaleImageView imageview = getView(view, R.id.imageview);
				final TextView progresstv = getView(view, R.id.progresstv);
				final ImageSetContentBean bean = contents.get(pPosition);
				final String url = bean.Photo;
				// Loads with no target view; the delivered bitmap is unused, and the zoomable view
				// is pointed at the disk-cache file instead, so it decodes from the file. With no
				// cache file the view stays empty.
				ImageLoader.getInstance().loadImage(url, null, MyApplication.initDisplayImageOptions(ImagesActivity.this), new ImageLoadingListenerAdapter() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						progresstv.setVisibility(View.VISIBLE);
						super.onLoadingStarted(arg0, arg1);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						progresstv.setVisibility(View.GONE);
						File file = ImageLoader.getInstance().getDiskCache().get(url);
						if (file != null) {
							imageview.setImage(ImageSource.uri(file.getPath()));
						}
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						progresstv.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// An unknown total of 0 skips the update and avoids dividing by zero.
						if (total == 0)
							return;
						// Doing the arithmetic in double avoids int overflow of current * 100 on
						// large files; 512 of 2048 bytes gives 25.
						int progress = (int) ((current * 100.0) / total);
						progresstv.setText("Loading..." + progress + "%");
						if (progress == 100) {
							progresstv.setVisibility(View.GONE);
						}
					}
				});
				// A tap toggles full-screen mode, hiding the caption, download button and footer
				// together, or showing them again.
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CrashTrail.getInstance().onClickEventEnter(v, ImageAdapter.class);
						isShowScreen = !isShowScreen;
						showHideDesc(false);
						footlayout.setVisibility(isShowScreen ? View.INVISIBLE : View.VISIBLE);
					}
				});
			} else { // 精彩大图
				TextView title = getView(view, R.id.title);
				// tv_line is assigned only here, when the trailing page is filled; the page
				// listener hides it later.
				tv_line = getView(view, R.id.tv_line);
				title.setText(name);
				LinearLayout ll_like = getView(view, R.id.ll_like);
				final ImageView ivfavour = getView(view, R.id.ivfavour);
				final TextView tvfavourcount = getView(view, R.id.tvfavourcount);
				TextView recommend = getView(view, R.id.recommend);
				GridView gridview = getView(view, R.id.gridview);
				ViewGroup.LayoutParams lp = gridview.getLayoutParams();
				// The grid is fixed at half of MyApplication.height.
				lp.height = MyApplication.height / 2;
				gridview.setLayoutParams(lp);

				// Liked 0 shows the unliked icon; the count comes from LikeCount as fetched.
				ivfavour.setImageResource(Liked == 0 ? R.drawable.icon_news_prised_default : R.drawable.icon_news_prised);
				tvfavourcount.setText(String.format(getString(R.string.newsprised_num), String.valueOf(LikeCount)));

				ivfavour.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CrashTrail.getInstance().onClickEventEnter(view, ImageAdapter.class);
						prised(ivfavour, tvfavourcount);
					}
				});
				ll_like.setVisibility(CanLike == 1 ? View.VISIBLE : View.GONE);

				recommend.setVisibility(CanLike == 1 ? View.GONE : View.VISIBLE);

				// setPadding takes pixels, so the 170 offset applies only when the like block is
				// hidden and the recommend label shows.
				recommend.setPadding(0, CanLike == 1 ? 0 : 170, 0, 0);

				gridview.setAdapter(new RelativeImageAdapter(ImagesActivity.this, relatedList));
			}
		}
	}

	/**
	 * Feeds the related-items grid on the trailing page; each cell opens another ImagesActivity
	 * for that item's GlobalID.
	 */
	class RelativeImageAdapter extends MyBaseAdapter {

		List<NewListBean> relatedList;

		public RelativeImageAdapter(Context context, List<NewListBean> relatedList) {
			super(context);
			this.relatedList = relatedList;
		}

		@Override
		public int getCount() {
			// A null related list gives an empty grid instead of an exception.
			return relatedList == null ? 0 : relatedList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are rebound in place; only a new cell inflates the layout.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.imagerset_relative_item, null);
			}
			ImageView image = getView(convertView, R.id.image);
			TextView tvcontent = getView(convertView, R.id.tvcontent);
			final NewListBean bean = relatedList.get(position);
			tvcontent.setText(bean.Title);
			// Runs on every bind, so scrolling the grid back and forth repeats this call for the
			// same item.
			BfdUtil.dFeedback(context, bean.iid, bean.RecommendID, id, true);
			ImageLoader.getInstance().displayImage(bean.Photo, image, MyApplication.initDisplayImageOptions(context));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CrashTrail.getInstance().onClickEventEnter(v, RelativeImageAdapter.class);
					// The new instance receives GlobalID as its id, and this activity stays on the
					// back stack.
					startActivity(new Intent(context, ImagesActivity.class).putExtra("id", bean.GlobalID));
					BfdUtil.feedback(ImagesActivity.this, bean.GlobalID, bean.RecommendID, "newsdetail");
				}
			});
			return convertView;
		}

	}

	private void favNews() {
		if (MyApplication.checkIsLogin(this)) {
			// Sends the current flag so the server can toggle it; nothing is sent when
			// checkIsLogin fails.
			NewsBiz.getIntsance().favNews(this, isfaved, id, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
				@Override
				public void onHttpRequest(int code, String str, BaseBean bean) {
					if (code == 0) {
						ToastUtils.toast(ImagesActivity.this, str);
						// Flipped only on code 0, so a failed request leaves the icon as it was.
						if (isfaved == 1) {
							isfaved = 0;
						} else {
							isfaved = 1;
						}
						setFav(isfaved);
					}
				}
			});
		}
	}

	private void setFav(int isFav) {
		if (isFav == 1)
			icon_fav.setImageResource(R.drawable.faved_hx);
		else
			icon_fav.setImageResource(R.drawable.icon_news_fav);

	}

	private void prised(final ImageView ivfavour, final TextView tvfavourcount) {
		// A guest (uid "0") can like once per activity instance; logged-in users always reach the
		// server, which answers for repeats.
		if (MyApplication.getUid(this).equals("0") && dianZan) {
			ToastUtils.toast(getApplicationContext(), getString(R.string.liked));
		} else {
			NewsBiz.getIntsance().newsPrised(this, id, new NewsBiz.OnPrisedListener() {

				@Override
				public void onPrised(int code, String str, int likeNum) {
					// An empty server message is replaced by the generic like-failed text.
					ToastUtils.toast(getApplicationContext(), JsonUtils.checkStringIsNull(str) ? str : getString(R.string.like_failed));

					if (code == 0) {
						ivfavour.setImageResource(R.drawable.icon_news_prised);
						tvfavourcount.setText(String.format(getString(R.string.newsprised_num), String.valueOf(likeNum)));
						// Set true only for the guest uid "0", which arms the guard at the top of
						// this method.
						dianZan = MyApplication.getUid(ImagesActivity.this).equals("0") ? true : false;
					} else if (code == 221) {
						ivfavour.setImageResource(R.drawable.icon_news_prised);
					}
				}
			});
		}
	}

	private void showHideDesc(boolean isForceHide) {
		// Both views hide when full-screen mode is on or the caller forces it, for example on the
		// trailing page.
		download_img.setVisibility(isShowScreen || isForceHide ? View.INVISIBLE : View.VISIBLE);
		contentlayout.setVisibility(isShowScreen || isForceHide ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Clears the BfdUtil cache for this id before leaving the screen.
		BfdUtil.clearCache(id);
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// The finish trace is recorded after the superclass has finished the activity.
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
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
