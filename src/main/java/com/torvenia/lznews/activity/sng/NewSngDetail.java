/*
 * Shows one detail page for an item whose id arrives as the "gid" intent extra. onCreate wires the
 * back, share, comment-list and reply controls, disables the last three, and then calls
 * AsyncGetData. AsyncGetData takes the JSON reply from the disk cache or from a POST, fills the
 * list header with title, author and date, and turns each "attachs" entry plus a final "txt"
 * remark entry into the Data rows shown by ArticleAdapter. The click handlers later read state set
 * during that parse, chiefly commentid, share_title and Data, so those controls are enabled only
 * after a reply whose status is "ok". Share results come back through mTestHandler as messages
 * that carry a string resource id.
 */
package com.torvenia.lznews.activity.sng;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.model.AddUsernutrition;
import com.torvenia.lznews.activity.me.model.NutritionType;
import com.torvenia.lznews.activity.news.view.ReplyDialog;
import com.torvenia.lznews.activity.sng.model.SNGModel;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.share.ShareDialog;
import com.torvenia.lznews.share.ShareModel;
import com.torvenia.lznews.util.Categorys;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.MyLayout;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.torvenia.lznews.vote.vote_commentlist;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@Instrumented
public class NewSngDetail extends BaseTabFragmentActivity {
	/**
	 * Value of Message.what that mTestHandler acts on; arg1 then holds the string resource id to
	 * show.
	 */
	public static final int MSG_TOAST = 2;
	Button backbtn;
	/**
	 * Request body for AsyncGetData, whose "fid" entry is set to the id passed in.
	 */
	RequestParams _params = new RequestParams();
	JSONObject o;
	JSONObject fileobj;
	JSONArray attacharr;
	JSONObject paramzobj;
	String commenttitle;
	/**
	 * Comes from the file "id" of the reply and is reused as the share URL suffix, the reply
	 * target and the "oid" of the comment list.
	 */
	String commentid;
	String fid;
	String share_title;
	String share_content;
	String share_url;
	String share_imageurl;
	/**
	 * Passed to ReplyDialog alongside commentid; nothing in this class changes it from "0".
	 */
	String pid = "0";

	int currentpage = 1;
	RelativeLayout editlayout;
	private ReplyDialog replyDialog;
	Button comment_btn;
	private String returnJsonStr;
	CustomLinearProgressBar bar;
	/**
	 * Rows for the list: one per attachment in reply order, then one remark row. onCreate gives it
	 * an empty list and AsyncGetData replaces it with a fresh one.
	 */
	public ArrayList<SNGModel> Data;
	ImageView logoiv;
	RecyclingImageView videorliv;
	RelativeLayout videorl;
	RelativeLayout backlayout;
	TextView titletv;
	ListView attachLV;
	TextView datetv;
	TextView authortv;
	ViewPager pager;
	TextView indicatortv;
	LinearLayout sharelayout;
	public ArrayList<SNGModel> VideoData;
	LayoutInflater mInflater;
	ListView lv;
	ScrollView sv;
	RelativeLayout svrl;
	ImageView typeiconiv;
	private ArticleAdapter adapter;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private View headerview;
	private TextView news_title_textview;
	private TextView resource_textview;
	private TextView date_textview;
	MyLayout mylayout;
	public final class ViewHolder {
		public ImageView image;
		public TextView itemnametv;
		public TextView numbertv;
		public TextView progressbar;
		public ImageView categoryimg;
	}

	/**
	 * Created in onCreate before AsyncGetData runs, because AsyncGetData reads it before choosing
	 * between cache and network.
	 */
	ACache mCache;

	// Shows the share result as a toast and rewards a completed share
	private Handler mTestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_TOAST is handled. arg1 is a string resource id such as
			// R.string.share_failed, and only R.string.share_completed also adds the SHARE
			// nutrition.
			switch (msg.what) {
			case MSG_TOAST:
				Toast.makeText(getApplicationContext(),
						getResources().getString(msg.arg1), Toast.LENGTH_SHORT).show();
				if (msg.arg1 == R.string.share_completed) {
					AddUsernutrition.add(getApplicationContext(), NutritionType.SHARE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	private ArrayList<ViewGroup> pageViews;

	/**
	 * Inflates and attaches the header, then builds Data from either the cached JSON or a network
	 * reply using the same parsing steps, and enables share, reply and comment list once the
	 * status is "ok".
	 */
	public void AsyncGetData(String id) {
		_params.put("fid", id);
		lv = (ListView) findViewById(R.id.listView1);
		String requestURL = "https://api.newsapp.example/Article/Live/";

		headerview = LayoutInflater.from(this).inflate(
				R.layout.news_header_layout, null);
		// The header is added before any adapter is set on the list, which older Android releases
		// require.
		lv.addHeaderView(headerview);
		bar = (CustomLinearProgressBar) findViewById(R.id.progressBar);
		news_title_textview = (TextView) headerview
				.findViewById(R.id.news_title_textview);
		resource_textview = (TextView) headerview
				.findViewById(R.id.resource_textview);
		date_textview = (TextView) headerview.findViewById(R.id.date_textview);
		
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(this);
		// Replaces the list from onCreate. The share click reads this new list, so it stays empty
		// until a parse succeeds.
		Data = new ArrayList<SNGModel>();
		// A cached response for this id is used instead of a network request, so the post below
		// only runs until an id has loaded once. The key is "sngdetail" plus the id, e.g.
		// "sngdetail42".
		if (mCache.getAsString("sngdetail" + id) != null) {
			returnJsonStr = mCache.getAsString("sngdetail" + id);
			try {
				o = JSONObjectInstrumentation.init(returnJsonStr);
				// With any status other than "ok", nothing is filled in, the progress bar stays
				// visible and the three controls stay disabled.
				if (o.getString("status").equals("ok")) {
					paramzobj = o.getJSONObject("paramz");
					fileobj = paramzobj.getJSONObject("file");
					commenttitle = fileobj.getString("title");
					commentid = fileobj.getString("id");
					share_title = fileobj.getString("title");
					news_title_textview.setText(fileobj.getString("title"));
					
					share_content = "【" + fileobj.getString("title") + "】";
					share_content = share_title;
					resource_textview.setText(fileobj.getString("author") == null ? ""
							: getString(R.string.resource_label)
									+ fileobj.getString("author"));
					date_textview.setText(getResources().getString(
							R.string.issue_title)
							+ fileobj.getString("date"));
					
					// Each attachment becomes one row. With two attachments, for example, Data
					// ends with three rows, and index 2 is the remark row.
					JSONArray arr = paramzobj.getJSONArray("attachs");
					
					for (int i = 0; i < arr.length(); i++) {
						SNGModel sm = new SNGModel();
						JSONObject temp = arr.getJSONObject(i);
						sm.vid = temp.getString("vid");
						// "play" and "logo" hold paths that are prefixed with the fixed resource
						// host to form full URLs.
						sm.play = "http://resource.newsapp.example" + temp.getString("play");
						sm.logo = "http://resource.newsapp.example" + temp.getString("logo");
						sm.category = temp.getString("category");
						sm.remark = null;
						Data.add(sm);
					}
					
					// The remark row has no vid, play or logo, and its category "txt" marks it as
					// the text entry that follows the attachments.
					SNGModel remarkModel = new SNGModel();
					remarkModel.vid = null;
					remarkModel.play = null;
					remarkModel.logo = null;
					remarkModel.remark = fileobj.getString("remark");
					remarkModel.category = "txt";
					Data.add(remarkModel);
					
					adapter = new ArticleAdapter(NewSngDetail.this, Data);
					lv.setAdapter(adapter);
					bar.setVisibility(View.GONE);
					// Enabled only here, after commentid and share_title hold values from this
					// reply.
					sharelayout.setEnabled(true);
					editlayout.setEnabled(true);
					comment_btn.setEnabled(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Network path: the response arrives later in a callback, so the fields below are set
			// only after AsyncGetData has already returned.
			client.post(requestURL, _params,
					new AsyncHttpClientUtil.OnResponeListener() {
						@Override
						public void onFailure(int statusCode, String response) {
							// On failure only the bar is hidden, and the controls keep the
							// disabled state set in onCreate.
							bar.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(int statusCode, final String result) {
							
							// The bar is hidden before parsing, so it disappears even when the
							// status is not "ok" or parsing throws.
							bar.setVisibility(View.GONE);
							try {
								o = JSONObjectInstrumentation.init(result);
								if (o.getString("status").equals("ok")) {
									paramzobj = o.getJSONObject("paramz");
									fileobj = paramzobj.getJSONObject("file");
									commenttitle = fileobj.getString("title");
									commentid = fileobj.getString("id");
									share_title = fileobj.getString("title");
									news_title_textview.setText(fileobj
											.getString("title"));
									
									share_content = "【"
											+ fileobj.getString("title") + "】";
									share_content = share_title;
									resource_textview
											.setText(fileobj.getString("author") == null ? ""
													: getString(R.string.resource_label)
															+ fileobj
																	.getString("author"));
									date_textview.setText(getResources()
											.getString(R.string.issue_title)
											+ fileobj.getString("date"));
									
									JSONArray arr = paramzobj.getJSONArray("attachs");
									
									for (int i = 0; i < arr.length(); i++) {
										SNGModel sm = new SNGModel();
										JSONObject temp = arr.getJSONObject(i);
										sm.vid = temp.getString("vid");
										sm.play = "http://resource.newsapp.example"
												+ temp.getString("play");
										sm.logo = "http://resource.newsapp.example"
												+ temp.getString("logo");
										sm.category = temp.getString("category");
										sm.remark = null;
										Data.add(sm);
									}
									
									SNGModel remarkModel = new SNGModel();
									remarkModel.vid = null;
									remarkModel.play = null;
									remarkModel.logo = null;
									remarkModel.remark = fileobj.getString("remark");
									remarkModel.category = "txt";
									Data.add(remarkModel);
									// Only a reply that is "ok" and read through is cached for
									// later opens.
									mCache.put("sngdetail" + id, result);
									
									try {
										adapter = new ArticleAdapter(
												NewSngDetail.this, Data);
										lv.setAdapter(adapter);
									} catch (Exception e) {

									}
									sharelayout.setEnabled(true);
									editlayout.setEnabled(true);
									comment_btn.setEnabled(true);
								}
							} catch (Exception e) {

							}
						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_sng_detail);
		// Must come before AsyncGetData, which reads this cache first.
		mCache = ACache.get(this);
		titletv = (TextView) findViewById(R.id.titletv);
		MyApplication.setnight(NewSngDetail.this);
		sharelayout = (LinearLayout) findViewById(R.id.sharelayout);
		// Stays disabled until AsyncGetData parses a reply with status "ok".
		sharelayout.setEnabled(false);
		sharelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, NewSngDetail.class);
				try {
					// Uses the first row's logo as the share image. When "attachs" is empty, row 0
					// is the remark row, whose logo is null.
					share_imageurl = Data.get(0).logo;
					// The share link ends with commentid. For an id of 42, the link ends in
					// "/wap/video/42".
					share_url = "http://www.newsapp.example/wap/video/" + commentid;
					ShareDialog shareDialog = new ShareDialog(NewSngDetail.this);
					shareDialog
							.setPlatformActionListener(new PlatformActionListener() {
								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
									// The three share callbacks send a Message instead of showing
									// the toast directly. mTestHandler was created on the
									// activity's main thread, so handleMessage runs there.
									Message msg = new Message();
									msg.what = MSG_TOAST;
									msg.arg1 = R.string.share_failed;
									mTestHandler.sendMessage(msg);
								}

								@Override
								public void onComplete(Platform arg0,
										int arg1, HashMap<String, Object> arg2) {
									Message msg = new Message();
									msg.what = MSG_TOAST;
									msg.arg1 = R.string.share_completed;
									mTestHandler.sendMessage(msg);
								}

								@Override
								public void onCancel(Platform arg0, int arg1) {
									Message msg = new Message();
									msg.what = MSG_TOAST;
									msg.arg1 = R.string.share_canceled;
									mTestHandler.sendMessage(msg);
								}
							});
					// After a load, share_title and share_content both hold the file title, so the
					// text and title of the share are the same.
					ShareModel shareModel = new ShareModel();
					shareModel.setText(share_title);
					shareModel.setTitle(share_content);
					shareModel.setUrl(share_url);
					shareModel.setImageUrl(share_imageurl);
					
					shareDialog.initShareParams(shareModel);
					shareDialog.show();
				} catch (Exception e) {

				}
			}
		});
		Data = new ArrayList<SNGModel>();
		VideoData = new ArrayList<SNGModel>();
		mInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		// The item id comes from the "gid" extra and is sent to the server as "fid".
		fid = bl.getString("gid");
		// backlayout and backbtn do the same thing: finish and play the slide-out animation.
		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, NewSngDetail.class);
				NewSngDetail.this.finish();
				overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
			}

		});
		backbtn = (Button) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, NewSngDetail.class);
				NewSngDetail.this.finish();
				overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
			}

		});

		comment_btn = (Button) findViewById(R.id.btncomment);
		comment_btn.setEnabled(false);
		comment_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, NewSngDetail.class);
				// Opens the comment list for commentid, with the object type taken from
				// Categorys.ObjectTypeNews.
				Intent intent = new Intent(NewSngDetail.this,
						vote_commentlist.class);
				Bundle bl = new Bundle();
				bl.putString("oid", commentid);
				bl.putInt("otype", Categorys.ObjectTypeNews);
				intent.putExtras(bl);
				NewSngDetail.this.startActivity(intent);
			}
		});
		editlayout = (RelativeLayout) findViewById(R.id.editlayout);
		editlayout.setEnabled(false);
		editlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, NewSngDetail.class);
				// The reply dialog opens only when the login check passes and
				// JsonUtils.checkStringIsNull(share_url) returns true. share_url is set only by
				// the share click.
				if(MyApplication.checkIsLogin(NewSngDetail.this)
						){
					if(JsonUtils.checkStringIsNull(share_url)){
						// Any earlier dialog is closed before a new one is assigned, so
						// replyDialog refers to at most one open dialog.
						closeDialog(replyDialog);
						replyDialog = new ReplyDialog(NewSngDetail.this, commentid,pid,
								new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
									@Override
									public void onHttpRequest(int send_status,
															  String result, BaseBean baseBean) {

										ToastUtils.toast(getApplicationContext(), result);
										// A send_status of 0 closes the dialog. Any other status
										// leaves it open after the toast shows the result text.
										if (send_status == 0) {
											closeDialog(replyDialog);
										}
									}
								});
						replyDialog.show();
					}
				}
			}
		});
		AsyncGetData(fid);
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sng_detail, menu);
		return true;
	}

	@Override
	public void onResume() {

		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
		/************ mtj统计 ***********/
		StatService.onResume(this);
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onPause() {
		// The pause is recorded before super.onPause, and the page statistics are recorded after
		// it.
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
		/************ mtj统计 ***********/
		StatService.onPause(this);
	}

	/**
	 * 当活动结束时
	 */
	@Override
	public void finish() {
		super.finish();


		// Recorded after super.finish, so every path that closes the page passes here, including
		// both back controls.
		ActivityInfo.finishActivity(this.getClass().getName());
	}

	/**
	 * 当活动开始时
	 */
	@Override
	public void onStart() {
		// Start tracing uses the simple class name, while resume and pause use the full name.
		ActivityInfo.onStartTrace(getClass().getSimpleName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getSimpleName());
	}


	/**
	 * 当活动停止时
	 */
	@Override
	public void onStop() {
		super.onStop();

		// Stop tracing runs after super.onStop and takes no class name.
		ActivityInfo.stopActivity();

	}

}
