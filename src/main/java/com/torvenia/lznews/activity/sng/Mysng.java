/*
 * Shows a paged, pull-to-refresh list of submissions fetched by POST from a fixed endpoint, and
 * opens a detail screen when a row is tapped. onCreate wires the views, creates the adapter over
 * the shared tempdata list and starts a "FirstLoad" request. The refresh listener passes the
 * current pull mode's name to AsyncGetData, which picks the page index from the static counter. On
 * success, getdatalist appends the parsed items to tempdata and the adapter redraws from that same
 * list. On failure, a load-more request steps the counter back.
 */
package com.torvenia.lznews.activity.sng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.base.PullToRefreshListener;
import com.torvenia.lznews.util.UserInfo;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.recyclingimage.ui.RecyclingImageView;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Mysng extends BaseTabFragmentActivity implements OnClickListener {
	private static final String TAG = "ImageGridFragment";
	private static final String IMAGE_CACHE_DIR = "thumbs";
	/**
	 * One instance is reused for every request, so each call puts pageSize, uid and pageIndex
	 * again on the same object.
	 */
	RequestParams _params = new RequestParams();
	private Bundle bundle;
	/**
	 * Receives getdatalist's return value, which is the tempdata instance itself, not a separate
	 * copy.
	 */
	private List<FansModel> list;
	MyGridViewAdapter adapter;
	Activity activity;
	private Button tabButton;
	private LinearLayout tablayout;
	PullToRefreshListView fanslist;
	public String type;
	/**
	 * Backing store the adapter reads directly; first-page loads clear it and getdatalist appends
	 * to it.
	 */
	private List<FansModel> tempdata;
	TextView titletv;
	ProgressDialog loadfavDialog;
	CustomLinearProgressBar bar;
	View view;
	private TextView fanscounttv;
	/**
	 * Static, so it is shared by every instance of this screen for the life of the process;
	 * first-page loads reset it to 1.
	 */
	public static int currentpageNo=1;
	ImageView topiv;
	String requestURL=null;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
/**
 * pullModeString is "FirstLoad" or a Mode name such as PULL_FROM_START or PULL_FROM_END. Example:
 * after the first load (page 1), two pulls from the end request pages 2 and 3; if the page-3
 * request fails, the counter drops back to 2, so the next pull asks for page 3 again.
 */
public void AsyncGetData(final String pullModeString){
	_params.put("pageSize", "10");
	_params.put("uid", UserInfo.userid);
	if(pullModeString.equals("PULL_FROM_START")||pullModeString.equals("FirstLoad")){
		requestURL="http://api.newsapp.example/api/filez";
		currentpageNo=1;
		_params.put("pageIndex",String.valueOf(currentpageNo));
	}else if(pullModeString.equals("PULL_FROM_END")){
		// Incremented before sending so the request asks for the next page; onFailure undoes this
		// if the call fails.
		currentpageNo++;
		_params.put("pageIndex",String.valueOf(currentpageNo));
		requestURL="http://api.newsapp.example/api/filez";
	}
	AsyncHttpClientUtil client=new AsyncHttpClientUtil(this);
	client.post(requestURL, _params,new AsyncHttpClientUtil.OnResponeListener() {
		
		@Override
		public void onSuccess(int code, String value) {
			// The old rows are cleared only once a first-page response arrives, so a failed
			// refresh keeps the current list on screen.
			if(pullModeString.equals("PULL_FROM_START")||pullModeString.equals("FirstLoad")){
				adapter.clear();
			}
		    // Parsing appends to tempdata, so notifyDataSetChanged is what makes the new rows
		    // appear.
		    list =getdatalist(value);
			bar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			// Passes whether this mode equals the PULL_TO_LOADMORE constant from
			// PullToRefreshListener.
			fanslist.onRefreshComplete(PullToRefreshListener.PULL_TO_LOADMORE.equals(pullModeString));
		}
		
		@Override
		public void onFailure(int code, String value) {
			// Only load-more failures roll the page back; first-page loads set it to 1 anyway.
			if(pullModeString.equals("PULL_FROM_END")){
				currentpageNo--;
			}
			bar.setVisibility(View.GONE);
			 Toast.makeText(Mysng.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
			 fanslist.onRefreshComplete(true);
		}
	});
}
public void onStart() {
    ActivityInfo.onStartTrace(getClass().getName());
    System.out.println("////onStart");
    super.onStart();
    ActivityInfo.endStartTrace(getClass().getName());
}



public void onStop() {
    ActivityInfo.stopActivity();
    System.out.println("////onStop");
    super.onStop();
}
@Override
public void onCreate(Bundle savedInstanceState) {
	// Paired with endTraceActivity at the end of this method, so the trace covers all view setup
	// and the first request.
	ActivityInfo.startTraceActivity(getClass().getName());
	super.onCreate(savedInstanceState);
	setContentView(R.layout.sng_main_fragment22);
	TextView titleTextView=(TextView) findViewById(R.id.fanscounttv);
	titleTextView.setText("稿件中心");
	topiv=(ImageView) findViewById(R.id.imageView1);
	bar=(CustomLinearProgressBar) findViewById(R.id.progressBar135);
	tablayout=(LinearLayout) findViewById(R.id.toggle_layout);
	tabButton=(Button) findViewById(R.id.toggle_button);
	activity=this;
	titletv=(TextView) findViewById(R.id.titletv);
	Button uploadbtn=(Button) findViewById(R.id.button1);
	// The button is hidden, but its listener is still attached: if it were shown, a username
	// containing the anonymous marker gets a login toast, and anyone else opens Upload.
	uploadbtn.setVisibility(View.GONE);
	uploadbtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CrashTrail.getInstance().onClickEventEnter(v, Mysng.class);
			if(UserInfo.username.contains("@anonymous.com")){
				Toast.makeText(Mysng.this, "请先登录", Toast.LENGTH_SHORT).show();
			}else{
				Intent i=new Intent();
				i.setClass(Mysng.this, Upload.class);
				startActivity(i);
			}
		}
	});
	// The toggle layout and the toggle button both act as the back key.
	tablayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CrashTrail.getInstance().onClickEventEnter(v, Mysng.class);
			onBackPressed();
		}
	});
	tabButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CrashTrail.getInstance().onClickEventEnter(v, Mysng.class);
			onBackPressed();
		}
	});
	fanslist=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    // BOTH allows pulling from the top and from the bottom; the mode name later tells AsyncGetData
    // whether to reload page 1 or fetch the next page.
    fanslist.setMode(Mode.BOTH);
	// tempdata must exist before the adapter is attached, because getCount and getView read it
	// directly.
	tempdata=new ArrayList<FansModel>();
    adapter=new MyGridViewAdapter(this);
    fanslist.setAdapter(adapter);
	fanslist.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
					System.out.println("动作是"+refreshView.getCurrentMode().toString());
					// The last-updated label shows the time the pull started, not the time the
					// response arrives.
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.last_refresh)+label);
					AsyncGetData(refreshView.getCurrentMode().toString());					
			}
	});
	
	// Runs after the adapter and listener are in place, so the response can fill and redraw the
	// list.
	AsyncGetData("FirstLoad");
	ActivityInfo.endTraceActivity(getClass().getName());
}

@Override
public void onClick(View v) {
	// Records the click event only; no other action is taken.
	CrashTrail.getInstance().onClickEventEnter(v, this);
}
// True when the current date is not strictly between the start and end dates
@SuppressWarnings("deprecation")
private boolean isExpiredTime(String starttimestr,String endtimestr){
	Date d1=null;
	Date d2=null;
	Date curDate=new Date(System.currentTimeMillis());
	// The pattern has no time part, so both bounds parse to the start of their day; on the end day
	// itself the current moment is already past the end, and the method returns true.
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	try {
		d1= sdf.parse(starttimestr);
		System.out.println("///d1 is:"+d1);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	try {
		d2= sdf.parse(endtimestr);
		System.out.println("///d2 is:"+d2);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	if((compareTo(d1, curDate)<0)){
		if((compareTo(d2, curDate)>0)){
			return false;
		}else{
			return true;
		}
	}else{
		return true;
	}
}
/**
 * Returns date1 minus date2 in milliseconds, so it is negative when date1 is earlier; a date one
 * day before the other gives -86400000.
 */
public static long compareTo(Date date1,Date date2){
	System.out.println("比较时间1:"+date1.toString()+"比较时间2:"+date2.toString());
	return date1.getTime() - date2.getTime();
}
@Override
public void onResume() {
	ActivityInfo.resumeActivity(getClass().getName(), getClass()
			.getName());
    Log.w("Baidu Mobstat", "MainPath.OnResume()");
    super.onResume();
    // Paired with StatService.onPause in onPause, so statistics cover only the time this screen is
    // in the foreground.
    StatService.onResume(this);
    ActivityInfo.endResumeTrace(getClass().getName());
}

@Override
public void onPause() {
	ActivityInfo.pauseActivity(getClass().getName());
	Log.w("Baidu Mobstat", "MainPath.onPause()");
    super.onPause();
    StatService.onPause(this);
}
/**
 * Expects an object whose "paramz" member holds a "files" array. Each element becomes one
 * FansModel appended to tempdata, and tempdata is returned. A null input returns tempdata
 * unchanged.
 */
protected List<FansModel> getdatalist(String jsonString){
	
	if(jsonString!=null)
	{
		JSONArray arrvotes = null;
		JSONObject obj=null;
		try {
			obj = JSONObjectInstrumentation.init(jsonString).getJSONObject("paramz");
			arrvotes=obj.getJSONArray("files");
			// A missing or mistyped required field throws JSONException, which ends the loop;
			// items added before it stay in the list.
			try {
				for(int i=0;i<arrvotes.length();i++)
				{	System.out.println("数组:"+i);
					
					JSONObject tempobj = (JSONObject) arrvotes.get(i);
					System.out.println("内容是"+tempobj.toString());
					FansModel am=new FansModel();
					am.username=tempobj.getString("author");
					am.group=tempobj.getString("ugroup");
					am.startdate=tempobj.getString("date");
					am.level=tempobj.getInt("level");
					am.id=String.valueOf(tempobj.getInt("id"));
					am.content=tempobj.getString("summary");
					am.commend=tempobj.getInt("commend");
					am.status=tempobj.getInt("status");
					am.salary=tempobj.getString("salary");
					// "attachs" is optional: if it is absent, the exception is caught and itemarr
					// stays null, and the row then shows no picture.
					try{
						JSONArray temparr=tempobj.getJSONArray("attachs");
						System.out.println("///temparr is"+temparr.toString());
						am.itemarr=new ArrayList<attachModel>();
						for(int j=0;j<temparr.length();j++){
							JSONObject oo=temparr.getJSONObject(j);
							attachModel aModel=new attachModel();
							// The server sends a path, which is prefixed with the resource host to
							// form a full URL.
							aModel.imageurl="http://res.newsapp.example"+oo.getString("logo");
							am.itemarr.add(aModel);
						}
						
					}catch(Exception e){
						System.out.println("///读取3张图片"+e.getMessage());
					}
					
					try {
						// The title arrives URL-encoded; for example "Hello%20World" decodes to
						// "Hello World".
						am.amount=URLDecoder.decode(tempobj.getString("title"), "utf-8");
					} catch (UnsupportedEncodingException e) {
						am.amount="此条解析错误"+e.getMessage();
					}
					
					tempdata.add(am);
				}
			} catch (JSONException e) {
				System.out.println("/////e");
			}
		} catch (JSONException e) {
			System.out.println("/////e1");
		}		
	}	

	return tempdata;
}

private class MyGridViewAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	public MyGridViewAdapter(Context ctxt) {
		mInflater=LayoutInflater.from(ctxt);
	}

	@Override
	public int getCount() {
		// Guards against a null list, although onCreate always creates tempdata before the
		// adapter.
		return (tempdata != null) ? tempdata.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tempdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Empties the shared tempdata; the caller is responsible for calling notifyDataSetChanged.
	 */
	public void clear() {
        tempdata.clear();

      }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is stored as the row's tag, but its fields are looked up again with
		// findViewById on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sng_main_listitem, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.rll=(RelativeLayout) convertView.findViewById(R.id.rll);
		holder.rll.setVisibility(View.VISIBLE);
		holder.iv4=(ImageView) convertView.findViewById(R.id.imageView4);
		// authorView below is looked up by the same imageView4 id, so the level icon is set on
		// this view while it stays hidden.
		holder.iv4.setVisibility(View.GONE);
		final  Bundle tempbundle = new Bundle();
		tempbundle.putString("hdid", tempdata.get(position).id);
		holder.timetv = (TextView) convertView.findViewById(R.id.time);
		
		// position is captured here, and tempdata is read when the click happens; the row's id is
		// passed to NewSngDetail under the key "gid".
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyGridViewAdapter.class);
				Bundle b = new Bundle();
				b.putString("gid", tempdata.get(position).id);
				Intent i = new Intent();
				i.setClass(Mysng.this, NewSngDetail.class);  
		        i.putExtras(b);  
		        startActivity(i);
			}
		});
			
	holder.authorView=(ImageView)convertView.findViewById(R.id.imageView4);
	
	// Only levels 0 to 4 set an icon; any other level leaves whatever image a recycled row already
	// had.
	switch(tempdata.get(position).level){
	case 0:
		holder.authorView.setImageResource(R.drawable.lzwy2);
		break;
	case 1:
		holder.authorView.setImageResource(R.drawable.lzty2);
		break;
	case 2:
		holder.authorView.setImageResource(R.drawable.lzjz2);
		break;
	case 3:
		holder.authorView.setImageResource(R.drawable.lzjz2);
		break;
	case 4:
		holder.authorView.setImageResource(R.drawable.lzty2);
		break;
	}
	try{
		System.out.println("///"+position+":"+tempdata.get(position).itemarr.get(0).imageurl);
	}catch(Exception e){
		System.out.println("///"+position+":"+e.getMessage());
	}
	holder.pic1=(RecyclingImageView) convertView.findViewById(R.id.pic1);
	// Loads the first attachment. If itemarr is null or empty, get(0) throws, and the catch clears
	// any pending Glide request and the image, so a recycled row does not show an old picture.
	try{
		if(tempdata.get(position).itemarr.get(0).imageurl!=null)
		Glide.with(Mysng.this).load(tempdata.get(position).itemarr.get(0).imageurl).into(holder.pic1);
	}catch(Exception e){
		Glide.clear(holder.pic1);
		holder.pic1.setImageDrawable(null);
	}
	holder.fromtv=(TextView) convertView.findViewById(R.id.textView4);
	// The group is shown in parentheses only for levels 2 and 3; an empty or null group shows a
	// fixed placeholder instead.
	if(tempdata.get(position).level==2||tempdata.get(position).level==3){
		if(tempdata.get(position).group==null||tempdata.get(position).group.length()<1){
			holder.fromtv.setText("(示例媒体)");
		}else{
			holder.fromtv.setText("("+tempdata.get(position).group+")");
		}
	}else{
		holder.fromtv.setText("");
	}
	
	holder.contenttv=(TextView) convertView.findViewById(R.id.content);
	// content and amount (the decoded title) are both rendered as HTML, so markup in them shows as
	// formatting rather than raw tags.
	holder.contenttv.setText(Html.fromHtml(tempdata.get(position).content));
	holder.timetv.setText(tempdata.get(position).startdate);
	holder.userpicImageView=(ImageView) convertView.findViewById(R.id.imageView1);
	holder.usernametv=(TextView) convertView.findViewById(R.id.username);
	holder.usernametv.setText(tempdata.get(position).username);
	holder.signaturetv=(TextView) convertView.findViewById(R.id.textView3);
	holder.signaturetv.setText(Html.fromHtml(tempdata.get(position).amount));
	
	holder.shenhetv=(TextView) convertView.findViewById(R.id.shenhetv);
	holder.tuijiantv=(TextView) convertView.findViewById(R.id.tuijiantv);
	holder.gaojiantv=(TextView) convertView.findViewById(R.id.gaofeitv);
	String shenhevalue=null;
	String tuijianvalue=null;
	// Statuses 0, 10, 20, 30 and 40 all show the same label; any other value shows a blank.
	switch(tempdata.get(position).status){
	default:
		shenhevalue=" ";
		break;
	case 0:
		shenhevalue="已分享";
		break;
	case 10:
		shenhevalue="已分享";
		break;
	case 20:
		shenhevalue="已分享";
		break;
	case 30:
		shenhevalue="已分享";
		break;
	case 40:
		shenhevalue="已分享";
		break;
	}
	// commend 0 and 1 each get a label; any other value shows a blank.
	switch(tempdata.get(position).commend){
	default:
		tuijianvalue=" ";
		break;
	case 0:
		tuijianvalue="未推荐";
		break;
	case 1:
		tuijianvalue="已推荐";
		break;
	}
	holder.shenhetv.setText("审核:"+shenhevalue);
	holder.tuijiantv.setText("推荐:"+tuijianvalue);
	// The salary string is shown exactly as the server sent it.
	holder.gaojiantv.setText("稿费:"+tempdata.get(position).salary);
		return convertView;
		}
}
/**
 * Holds the row's views so a recycled convertView can carry them in its tag.
 */
public final class ViewHolder{
	public ImageView authorView;
	public ImageView smallicon;
	public ImageView sexImageView;
	public TextView usernametv;
	public TextView fromtv;

	public TextView votedtv;
	public TextView timetv;
	public TextView contenttv;
	public TextView signaturetv;
	public TextView areatv;

	public TextView tuijiantv;
	public TextView gaojiantv;
	public Button isattentionedtv;
	public RecyclingImageView pic1;
	public RecyclingImageView pic2;
	public RecyclingImageView pic3;
	public TextView shenhetv;
	public ImageView iv4;
	public RelativeLayout rll;
	public ImageView userpicImageView;
}
/**
 * One list row. getdatalist fills only username, group, startdate, level, id, content, commend,
 * status, salary, itemarr and amount; the other fields keep their defaults.
 */
public class FansModel {
	 public String f_id;
	 public boolean is_fans;
	 public boolean isattentioned;
	 public String username;
	 public String id;
	 public String imageurl;
	 public String sex;
	 public String signature;
	 public String area;
	 public String summary;
	 /**
	  * Null when the item had no "attachs" array.
	  */
	 public  ArrayList<attachModel> itemarr;
	 /**
	  * Holds the decoded title, or an error text plus the exception message if decoding fails.
	  */
	 public String amount;
	 public String startdate;
	 public String enddate;
	 public String content;
	 public String group;
	 public int commend;
	 public int status;
	 public int level;
	 public String salary;
}
/**
 * Only imageurl is set by getdatalist; the other fields keep their defaults.
 */
public class attachModel{
	public String category;;
	public int id;
    public int oid;
    public String imagetitle;
    public String imageurl;
}
@Override
public void finish() {
	// The finish report is sent after super.finish has run.
	super.finish();
	ActivityInfo.finishActivity(getClass().getName());
}
}
