/*
 * Shows the detail page of one complaint. The list header holds the title, complainant, date,
 * target, images and text, the rows list progress entries, and the footer holds the closing text.
 * initDatas reads either a RightsUnitBean or a RightsChildBean from the launching intent. The
 * unit-bean path fetches the full record and routes it through showRightsBeanElement, which fills
 * the header and builds MyGridViewAdapter over the record's progress list; the child-bean path
 * fills the header directly. Reporters can open ReporterUploadActivity, and a progress row's
 * author can open ReporterModifyActivity; both use request code 100, and an OK result reruns
 * initDatas.
 */
package com.torvenia.lznews.activity.right.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.FullImageActivity;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.right.RightsUtil;
import com.torvenia.lznews.activity.right.mode.PictureListModel;
import com.torvenia.lznews.activity.right.mode.ProgressListModel;
import com.torvenia.lznews.activity.right.mode.RightsChildBean;
import com.torvenia.lznews.activity.right.mode.RightsExtraBean;
import com.torvenia.lznews.activity.right.mode.RightsUnitBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.share.ShareMethod;
import com.torvenia.lznews.util.ConstData;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.ImageLoadingListenerAdapter;
import com.torvenia.lznews.view.OnSizeChangeListener;
import com.torvenia.lznews.view.ZoomTextView;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.loopj.android.http.RequestParams;
import com.mato.sdk.proxy.Proxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@Instrumented
public class RightsDetailActivity extends BaseTabFragmentActivity implements  OnSizeChangeListener,View.OnClickListener
{
	/**
	 * Created anew on every share tap in popwindow.
	 */
	ShareDialog shareDialog;
	MyGridViewAdapter adapter;
	private ListView fanslist;
	private View headview;
	private View footview;
	private TextView tv_state;// 处理状态
	
	private TextView rights_title_textview;
	private TextView rights_resource_textview;
	private TextView rights_date_textview;
	private TextView complaint_target;
	private TextView rights_content;
	
	private LinearLayout share_layout;// 分享按钮

	//文字大小设置
	private LinearLayout textsize_layout;
	private TextView textsize_textview;
	
	//投诉进度
	private List<ProgressListModel> tempdata;
	
	public int currentpageNo=1;
	private RequestParams rp = new RequestParams();		

	private LinearLayout rights_layout;//撰写留言
	private LinearLayout edit_layout;
	private LinearLayout rights_imageview;//投诉图片
	private CustomLinearProgressBar progressbar;
	private String shareInfoValue;//分享则需要
	/**
	 * Share image URL; it stays null on the child-bean path.
	 */
	private String shareInfoImage;
	/**
	 * Id of the record on screen, taken from the fetched bean or the child bean; popwindow parses
	 * it as an integer only when no unit bean was passed.
	 */
	private String id;
	/**
	 * Record returned by the detail request, or the intent's bean itself when offline;
	 * showRightsBeanElement renders from this field.
	 */
	private RightsUnitBean rightsBean;
	private RightsChildBean childBean;
	private TextView nonet_tv;
	/**
	 * Copied from rightsBean and read by the switch in showRightsBeanElement, where 0, 1 and 2 are
	 * the handled cases.
	 */
	private int status;
	//结束后
	private RelativeLayout endrl;
	private TextView endtexttv;
	private TextView subtimetv;
	private RelativeLayout case_ask_layout;
	
	/**
	 * Bean passed in the intent by the list. It drives the status badge, the upload and modify
	 * screens, the read-count update and sharing.
	 */
	private RightsUnitBean rightsUnitBean;
	
	private LayoutInflater mInflater;
	private TextView editicontv;
	private TextView relative_newstv;
	
	@Override
	protected void onCreate(Bundle bundle) {
		// setContentView runs before super.onCreate, so the layout already exists when the base
		// class's own onCreate runs; the two trace calls bracket the whole setup.
		ActivityInfo.startTraceActivity(this.getClass().getName());
		setContentView(R.layout.rights_detail_layout);
		Proxy.supportWebview(this);
		ShareSDK.initSDK(this);
		MyApplication.setnight(this);
		super.onCreate(bundle);
		
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}
	/**
	 * Returns true as soon as any network reported by the ConnectivityManager is CONNECTED. A
	 * missing manager, or a null or empty network array, gives false.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void initViews() {
		// The header and footer are inflated without a parent and attached to the list, so their
		// children are looked up through headview and footview rather than through the activity.
		mInflater = LayoutInflater.from(this);
		fanslist = (ListView) findViewById(R.id.pull_refresh_list);

		 //增加头部
		 headview = mInflater.inflate(R.layout.rights_detail_header,
		 null);
		 footview = mInflater.inflate(R.layout.rights_detail_footer,
		 null);
		 fanslist.addHeaderView(headview);
		 fanslist.addFooterView(footview);

		tv_state = (TextView) headview.findViewById(R.id.tv_state);

		rights_title_textview = (TextView) headview.findViewById(R.id.rights_title_textview);
		rights_resource_textview = (TextView) headview.findViewById(R.id.rights_resource_textview);
		rights_date_textview = (TextView) headview.findViewById(R.id.rights_date_textview);
		//被投诉人
		complaint_target = (TextView) headview.findViewById(R.id.complaint_target);
		rights_imageview = (LinearLayout) headview.findViewById(R.id.rights_imageview);
		rights_content = (TextView) headview.findViewById(R.id.rights_content);
		// Set in scaled units here, but getTextSize below returns pixels, which is the unit
		// onSizeChangeEvent uses when it sets the size back.
		rights_content.setTextSize(Utils.obtainSize(this,14));
		rights_content.setLineSpacing(1, 1.3f);

		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		rights_layout = (LinearLayout) findViewById(R.id.edit_rights);
		progressbar = (CustomLinearProgressBar) findViewById(R.id.progressbar);
		//文字大小设置
        textsize_layout = (LinearLayout)findViewById(R.id.textsize_layout);
        textsize_textview=(TextView)findViewById(R.id.textsize_textview);
        nonet_tv=(TextView)findViewById(R.id.nonet_tv);
        tempdata=new ArrayList<ProgressListModel>();
        ScrollView scrollview=(ScrollView) findViewById(R.id.scrollview);
        editicontv=(TextView)findViewById(R.id.editicon);
        
      //底部的信息
        relative_newstv = (TextView) findViewById(R.id.relative_news);
        endrl = (RelativeLayout) footview.findViewById(R.id.endrl);
        endtexttv = (TextView) footview.findViewById(R.id.endcontent);
        endtexttv.setTextSize(Utils.obtainSize(this,14));
        subtimetv = (TextView) footview.findViewById(R.id.endtime);
        case_ask_layout = (RelativeLayout) footview.findViewById(R.id.case_ask_layout);
        
	// 只有记者才可以撰写留言
	System.out.println("///UserInfo.isReporter=" + UserInfo.isReporter);

	// Reporters get the progress-upload button; everyone else sees the edit icon and related-news
	// text instead.
	if (UserInfo.isReporter)
	{
		rights_layout.setVisibility(View.VISIBLE);
		editicontv.setVisibility(View.GONE);
		relative_newstv.setVisibility(View.GONE);
	}
	else
	{
		rights_layout.setVisibility(View.GONE);
		editicontv.setVisibility(View.VISIBLE);
		relative_newstv.setVisibility(View.VISIBLE);
	}

	//打开记者上传进度页面
	rights_layout.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			CrashTrail.getInstance().onClickEventEnter(v, RightsDetailActivity.class);
			Intent i = new Intent();
			i.setClass(RightsDetailActivity.this, ReporterUploadActivity.class);
			i.putExtra("rightsUnitBean", rightsUnitBean);
			// Request code 100 is shared with the modify screen opened from the adapter, so
			// onActivityResult reloads the page after either one succeeds.
			startActivityForResult(i, 100);
		}
	});

	// 内容相关
	float textsize=rights_content.getTextSize();
	Utils.initTextSize(textsize);
	// ZoomTextView receives this activity, which implements OnSizeChangeListener and so can
	// receive onSizeChangeEvent, plus the scroll view and the starting pixel size.
	new ZoomTextView(this, scrollview, rights_content.getTextSize());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("///requestCode=" + requestCode + "resultCode=" + resultCode);
		switch (requestCode)
		{
		case 100:
			// 上传或修改进度后刷新
			if (resultCode == RESULT_OK)
			{
				// Rerunning initDatas refetches the record, so a new or edited progress entry
				// shows up in the list.
				initDatas();
			}
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void initListener() {
		edit_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);//分享
	}

	@Override
	@SuppressLint("NewApi")
	protected void initDatas() {
		// With no connection nothing is loaded, and the page keeps whatever initViews or an
		// earlier load left on it.
		boolean netstatic = isNetworkAvailable(RightsDetailActivity.this);
		if(netstatic)
		{
			nonet_tv.setVisibility(View.GONE);
		
			// A unit bean takes precedence; the child bean is read only when the intent has no
			// unit-bean extra.
			Serializable obj=getIntent().getSerializableExtra("rightsUnitBean");
			if(obj!=null)
			{
				rightsUnitBean=(RightsUnitBean) obj;
				// A status other than 0, 1 or 2 leaves the badge's text and background unchanged.
				switch (rightsUnitBean.getStatus())
				{
				case 0:
					tv_state.setText(getResources().getString(R.string.result_1));
					tv_state.setBackgroundResource(R.drawable.rightshape_notdo);
					break;
				case 1:
					tv_state.setText(getResources().getString(R.string.result_2));
					tv_state.setBackgroundResource(R.drawable.rightshape_doing);
					break;
				case 2:
					tv_state.setText(getResources().getString(R.string.result_3));
					tv_state.setBackgroundResource(R.drawable.rightshape_done);
					break;
				}
				// The header is filled later, from the fetched record, in showRightsBeanElement.
				updateReadStatus(rightsUnitBean);
			}
			else
			{
				Serializable childobj=getIntent().getSerializableExtra("childBean");
				if(childobj!=null)
				{
					childBean=(RightsChildBean) childobj;
					// Concatenating with an empty string turns a null title into the text "null"
					// instead of a null reference.
					shareInfoValue = "" + childBean.getTitle();//分享则需要
					shareInfoImage = null;
					id=childBean.getId();
					rights_title_textview.setText(childBean.getTitle());
					rights_resource_textview.setText(getString(R.string.complaint_from)+ childBean.getUser());
					rights_date_textview.setText(childBean.getDate());
					// Child beans carry no target, so this field is blanked; no progress list or
					// adapter is built on this path.
					complaint_target.setText("");
					addImage(childBean);
					rights_content.setText(childBean.getRemark());		
				}
			}
		}
	}
	/**
	 * 加载投诉详情
	 * @param rightsUnitBean 列表传入的投诉
	 */
	private void updateReadStatus(RightsUnitBean rightsUnitBean) {
		// The bar stays visible until showRightsBeanElement hides it. That happens at once
		// offline, or when the request calls back. The offline branch covers a connection lost
		// between the check in initDatas and this one.
		progressbar.setVisibility(View.VISIBLE);
		if (!isNetworkAvailable(RightsDetailActivity.this))
		{
			rightsBean=rightsUnitBean;
			showRightsBeanElement();
		}
		else
		{
			// The request URL ends with the list bean's id. If the callback delivers null,
			// showRightsBeanElement leaves the header as it was and the status switch takes its
			// default branch.
			RightsUtil.getInstance().obtainRightsDetail(this, "http://complaints.example/complaint/" + rightsUnitBean.id, new AsyncHttpClientUtil.OnHttpRequestListener<RightsUnitBean>()
			{
				@Override
				public void onHttpRequest(int status, String text, RightsUnitBean rightsUnitBean)
				{
					rightsBean = rightsUnitBean;
					showRightsBeanElement();
				}
			});
		}
	}
	private void showRightsBeanElement()
	{
		progressbar.setVisibility(View.GONE);
		if (rightsBean != null)
		{
			shareInfoValue = "" + rightsBean.getTitle();//分享则需要
			shareInfoImage = rightsBean.getImg_url();//分享则需要
			id=rightsBean.getId();
			rights_title_textview.setText(rightsBean.getTitle());
			rights_resource_textview.setText(getString(R.string.complaint_from)+rightsBean.getUser_name());
			rights_date_textview.setText(rightsBean.getSubtime());
			complaint_target.setText(getString(R.string.complaint_target)+rightsBean.getTarget());
			addImage(rightsBean);
			if (rightsBean != null)
			{
				if (rightsBean.getContent() != null)
				{
					// The text is trimmed, all spaces are removed, each non-overlapping pair of
					// newlines becomes one, and every line gets the blank prefix. For example, " a
					// b\n\nc" becomes "ab\nc", then blank+"ab\n"+blank+"c". Three newlines in a
					// row leave two.
					rights_content.setText(getString(R.string.blank) + rightsBean.getContent().trim().replace(" ", "").replace("\n\n",	"\n").replace("\n", "\n"+ getString(R.string.blank)));
					status = rightsBean.getStatus();
				}
			}
		}

		System.out.println("///status=" + status);
		// status is only assigned when the bean and its content are non-null; otherwise it keeps
		// its last value, and with no bean no branch runs.
		switch (rightsBean != null ? status : -1) {
		case 0: //未处理
			// For status 0 the progress heading and footer block are hidden, however many rows the
			// list holds.
			RelativeLayout listheader = (RelativeLayout) fanslist.findViewById(R.id.listheader);
			listheader.setVisibility(View.GONE);
			LinearLayout footerlayout_0 = (LinearLayout) fanslist.findViewById(R.id.footerlayout);
			footerlayout_0.setVisibility(View.GONE);
			headview.setVisibility(View.VISIBLE);
			adapter = new MyGridViewAdapter(this, rightsBean.getList());
			fanslist.setVisibility(View.VISIBLE);
			fanslist.setAdapter(adapter);
			endrl.setVisibility(View.GONE);
			break;
		case 1: //处理中
			headview.setVisibility(View.VISIBLE);
			adapter = new MyGridViewAdapter(this, rightsBean.getList());
			fanslist.setVisibility(View.VISIBLE);
			fanslist.setAdapter(adapter);
			endrl.setVisibility(View.GONE);
			// For status 1 the heading and footer block appear only when there is at least one
			// progress row.
			if (rightsBean != null && rightsBean.getList().size() > 0) {
				RelativeLayout listheader1 = (RelativeLayout) fanslist.findViewById(R.id.listheader);
				listheader1.setVisibility(View.VISIBLE);
				LinearLayout footerlayout_1 = (LinearLayout) fanslist.findViewById(R.id.footerlayout);
				footerlayout_1.setVisibility(View.VISIBLE);
			}
			break;
		case 2: //结束
			headview.setVisibility(View.VISIBLE);
			adapter = new MyGridViewAdapter(this, rightsBean.getList());
			fanslist.setVisibility(View.VISIBLE);
			fanslist.setAdapter(adapter);
			if (rightsBean.getEnddocument() != null)
			{
				if (rightsBean.getEnddocument().getEnd_text() != null)
				{
					// End text of zero or one character counts as absent, so the end block stays
					// hidden.
					if (rightsBean.getEnddocument().getEnd_text().length() > 1)
					{
						endrl.setVisibility(View.VISIBLE);
						endtexttv.setText(rightsBean.getEnddocument().getEnd_text());
						case_ask_layout.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}
		// Counts the read with the id of the bean passed in the intent, which initDatas assigns
		// before this path can be reached.
		NewsUtil.getInstance().UpdateView(RightsDetailActivity.this, "legal", rightsUnitBean.getId());// 阅读数修改
	}

	private void addImage(RightsUnitBean rightsUnitBean)
	{
		// Used for the fetched record, whose image URLs arrive as a plain string list; an empty or
		// null list leaves the image container as it was.
		List<String> list = rightsUnitBean.getImg_list();
		if (list == null || list.isEmpty())
		{
			return;
		}
		int size = list.size();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 10);
		// Clearing first keeps images from piling up when initDatas reruns after an upload.
		rights_imageview.removeAllViews();
		for (int i = 0; i < size; i++)
		{
			final String imageUrl = list.get(i);
			RecyclingImageView imageView = new RecyclingImageView(this);
			rights_imageview.addView(imageView, lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(imageUrl, imageView, new ImageLoadingListenerAdapter()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					if (loadedImage != null)
					{
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						// Height keeps the bitmap's aspect ratio at full screen width, with the
						// multiplication done first so integer division loses less. Example: an
						// 800×600 bitmap with phonewidth 1080 gives 1080*600/800 = 810.
						lp.height = ConstData.phonewidth * h / w;
						view.setLayoutParams(lp);
					}
				}
			});
			imageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					CrashTrail.getInstance().onClickEventEnter(v, RightsDetailActivity.class);
					// Each listener captures its own imageUrl, so a tap opens the full-screen
					// viewer on that image, titled with the current header title.
					startActivity(new Intent(RightsDetailActivity.this, FullImageActivity.class).putExtra("imageUrl", imageUrl).putExtra("title", rights_title_textview.getText().toString()));
				}
			});
		}
	}

	private void addImage(RightsChildBean childBean)
	{
		// Used on the child-bean path; each extra's logo is one image. The views are appended to
		// whatever the container already holds, sized by their content and centre-cropped.
		List<RightsExtraBean> list = childBean.getExtraList();
		if (list == null || list.isEmpty())
		{
			return;
		}
		int size = list.size();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 10);
		for (int i = 0; i < size; i++)
		{
			final String imageUrl = list.get(i).getLogo();
			RecyclingImageView imageView = new RecyclingImageView(this);
			rights_imageview.addView(imageView, lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				// Exceptions thrown while Glide sets up the load are printed and skipped, so one
				// bad image does not stop the rest from being added.
				Glide.with(this)
				.load(imageUrl)
				.into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					CrashTrail.getInstance().onClickEventEnter(v, RightsDetailActivity.class);
					startActivity(new Intent(RightsDetailActivity.this, FullImageActivity.class).putExtra("imageUrl", imageUrl).putExtra("title", rights_title_textview.getText().toString()));
				}
			});
		}
	}

	/**
	 * A message with what 0 slides the text-size indicator out again. The handler is passed to
	 * MyApplication.animIn when the indicator is shown.
	 */
	private Handler handler = new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	        switch(msg.what){  
	        case 0:  
	        	MyApplication.animOut(RightsDetailActivity.this, textsize_layout);  
	            break;  
	        }  
	        super.handleMessage(msg);  
	    }  
	};  
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, RightsDetailActivity.this);
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.share_layout:
			popwindow(v);
			break;
		}
	}
	
	private void popwindow(View v)
	{
		shareDialog = new ShareDialog(RightsDetailActivity.this);
		// Integer.valueOf throws NumberFormatException if the id is not numeric; without a unit
		// bean the image and id shown on the page are shared instead.
		shareDialog.initShareParams(ShareMethod.doShareNew(shareInfoValue,rightsUnitBean != null ? rightsUnitBean.getImg_url() : shareInfoImage,"legal",Integer.valueOf(rightsUnitBean != null ? rightsUnitBean.getId() : id)));
		shareDialog.show();
	}
	
	@Override
	public void onSizeChangeEvent(float scale, int id) {
		// The scale arrives in pixels, so COMPLEX_UNIT_PX applies it without another conversion.
		rights_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale);//设置整体主要内容的大小
		// A non-zero id is a string resource naming the new size. It is shown in the indicator,
		// which is animated in only when it is not already on screen. With id 0 only the text is
		// resized.
		if(id!=0)
		{
			if(!textsize_layout.isShown())
				{MyApplication.animIn(RightsDetailActivity.this, textsize_layout, handler);}
			textsize_textview.setText(id);
		}
	}
	@Override
	public void swipeToRightEvent() {
		
	}
	
	 //===========注入===========
	@Override
	public void onResume() {
		   // The tracing and statistics calls bracket super.onResume, with the resume trace ended
		   // last.
		   ActivityInfo.resumeActivity(this.getClass().getName(),this.getClass().getName());
	    Log.w("Baidu Mobstat", "MainPath.OnResume()");
	    super.onResume();
	    StatService.onResume(this);
	    ActivityInfo.endResumeTrace(this.getClass().getName());
	}

	// ===========注入===========
	@Override
	public void onPause() {
		// The pause is traced before super.onPause and reported to StatService after it.
		ActivityInfo.pauseActivity(this.getClass().getName());
	    Log.w("Baidu Mobstat", "MainPath.onPause()");
	    super.onPause();
	    StatService.onPause(this);

	}
	@Override
	public void finish()
	{
		super.finish();
		// The finish is traced only after super.finish has run.
		ActivityInfo.finishActivity(this.getClass().getName());
	}
	@Override
	public void onStart()
	{
		ActivityInfo.onStartTrace(this.getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(this.getClass().getSimpleName());
	}
	@Override
	public void onStop()
	{
		super.onStop();
		ActivityInfo.stopActivity();
	}
	
	/**
	 *投诉进度
	 */
    public final class ViewHolder {

        public TextView unitView;// 单位
        public TextView signaturetv;
        public TextView subjecttv;// 进度内容
        public TextView counttv;
        public TextView datetv;// 时间
        public Button isattentionedtv;// 是否关注
        public Button modifybtn;// 修改按钮

        public TextView areatv;

        public RecyclingImageView progressiv;// 图片

        public ImageView sexImageView; // 性别
        public ImageView userpicImageView;// 用户头像
        public ImageView smallicon;
    }
	
	/**
	 * 投诉进度
	 */
    private class MyGridViewAdapter extends BaseAdapter {

    	private LayoutInflater mInflater;
    	List<ProgressListModel> list;
    	
		public MyGridViewAdapter(Context ctxt, List<ProgressListModel> _list)
		{
	        mInflater = LayoutInflater.from(ctxt);
	        list=_list;
		}

		public void clear() {
			list.clear();
			this.notifyDataSetChanged();
		}

		@Override
	    public int getCount() {
			// A record without a progress list shows no rows instead of failing.
			if(list!=null)
			{
				return list.size();
			}
			else
			{
				return 0;
			}
	        
	    }

	    @Override
	    public Object getItem(int position) {
	        return list.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    /**
	     * Drops the seconds by keeping the first two colon-separated parts; for example "10:30:45"
	     * splits into 10, 30 and 45 and becomes "10:30". A string with no colon is returned
	     * unchanged.
	     */
	    private String gettimewithoutsecond(String datestr)
	    {
	    	if(datestr.contains(":"))
	    	{
	    		String []tempsec=datestr.split(":");
	    		if(tempsec[0]!=null && tempsec[1]!=null)
	    		{
	    			datestr=tempsec[0]+":"+tempsec[1];//去除秒
	    		}
	    	}
	    	return datestr;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent)
        {
	    	ViewHolder holder;
	        // Rows are recycled through the view tag. Every field below is still looked up and
	        // reassigned on each bind.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.rights_details_item, null);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        holder.modifybtn = (Button) convertView.findViewById(R.id.modifybtn);
			holder.unitView = (TextView) convertView.findViewById(R.id.textView2);
			holder.unitView.setText(list.get(position).getUnit_name());

	 		// The admin id is compared as a string with the logged-in user's id, so the modify
	 		// button appears only on rows that user posted.
	 		if((String.valueOf(list.get(position).getAdmin_id())).equals(UserInfo.userid))
			{
	 			
	 			holder.modifybtn.setVisibility(View.VISIBLE);
	 			//只有该进度的发布者可以修改
				holder.modifybtn.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						CrashTrail.getInstance().onClickEventEnter(v, MyGridViewAdapter.class);
						try
						{
							Intent i = new Intent();
							i.setClass(RightsDetailActivity.this, ReporterModifyActivity.class);
							i.putExtra("ProgressListModel", (list.get(position)));
							i.putExtra("complaintID",rightsUnitBean.getId());
							// Request code 100 makes onActivityResult reload the page when the
							// edit returns RESULT_OK; a failure to start the screen is only
							// printed.
							startActivityForResult(i, 100);
						} catch (Exception e) {
							System.out.println("///jump err="+e.getMessage());
						}
					}
				});
	 			
			}
			else
			{
				holder.modifybtn.setVisibility(View.GONE);
			}

	 		
			holder.subjecttv = (TextView) convertView.findViewById(R.id.textView1);
			holder.subjecttv.setTextSize(Utils.obtainSize(RightsDetailActivity.this,14));
			// Unlike the header text, double newlines are not collapsed, so "a\n\nb" keeps its
			// empty line: each of the two newlines gets the blank prefix.
			holder.subjecttv.setText(getString(R.string.blank) + list.get(position).getProgress_content().trim().replace(" ", "").replace("\n",	"\n"+ getString(R.string.blank)));
			
			holder.datetv=(TextView)convertView.findViewById(R.id.textView3); 
			holder.datetv.setText(gettimewithoutsecond(list.get(position).getSubtime())); 
			
	 		holder.progressiv = (RecyclingImageView) convertView.findViewById(R.id.imageView1); 
	 		// Only the first picture of an entry is shown, and a tap opens it full screen with no
	 		// title.
	 		if(list.get(position).getList().size()>0)
	 		{
	 			final String tempimgurl=((PictureListModel) list.get(position).getList().get(0)).getUrl();
	 			System.out.println("///进程图片是tempimgurl="+tempimgurl);
	 			// The image is shown only when JsonUtils.checkStringIsNull returns true for its
	 			// URL.
	 			boolean imgflag=JsonUtils.checkStringIsNull(tempimgurl);
	 			if(imgflag)
	 			{
	 				holder.progressiv.setVisibility(View.VISIBLE);
	 				try {
	 					Glide.with(RightsDetailActivity.this)
	 					.load(tempimgurl)
	 					.into(holder.progressiv);
	 				} catch (Exception e) {
	 					e.printStackTrace();
	 				}
		 			// The width is the screen width less 100 pixels, and the height is a fixed
		 			// 180dp converted to pixels.
		 			holder.progressiv.getLayoutParams().width =ConstData.phonewidth-100;
					holder.progressiv.getLayoutParams().height =Utils.dip2px(RightsDetailActivity.this, 180);
		 			
		 			holder.progressiv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							CrashTrail.getInstance().onClickEventEnter(v, MyGridViewAdapter.class);
							RightsDetailActivity.this.startActivity(new Intent(RightsDetailActivity.this, FullImageActivity.class).putExtra("imageUrl", tempimgurl));
						}
					});
	 			}
	 			else
	 			{
	 				// Both branches set the visibility because a recycled row may still show the
	 				// previous entry's image.
	 				holder.progressiv.setVisibility(View.GONE);
	 			}
			}
	 		else
	 		{
	 			holder.progressiv.setVisibility(View.GONE);
	 		}
		 	return convertView;
        } 
    }

}
