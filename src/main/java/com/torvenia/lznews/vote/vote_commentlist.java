/*
 * Runs a comment screen with a pull-to-refresh list and two swapping panels: a comment bar
 * (commentlayout) and an input pane (poplayout). Tapping the cover sends a logged-out user, whose
 * stored uid is "0", to Login. For anyone else it hides the bar, shows the pane with an empty
 * field and focuses that field. Closing the pane, or pressing back while the field has focus,
 * restores the bar and clears the field. sendComment and commentResult bracket a send: the first
 * disables the submit button and shows the progress bar, and the second re-enables the button,
 * resets the field and records points for the comment.
 */
package com.torvenia.lznews.vote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.me.Login;
import com.torvenia.lznews.activity.me.model.AddUsernutrition;
import com.torvenia.lznews.activity.me.model.NutritionType;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.view.CustomLinearProgressBar;

@SuppressLint("NewApi")
@Instrumented
public class vote_commentlist extends BaseTabFragmentActivity {

	private EditText submitcontent;
	private Button submitbtn;
	private CustomLinearProgressBar bar;
	//选择评论背景布局
	private RelativeLayout commentlayout;
	//弹出layout点击区域
	private RelativeLayout poplayout;
	//没有评论时候显示layout
	private LinearLayout nocommentlayout;
	private String href;
	//阴影层
	private TextView coverlayout;
	public int currentpageNo = 1;
	//是否第一次进来
	private boolean isFirstin = true;

	//关闭评论框的layout
	private RelativeLayout closelayout;
	//返回键和菜单
	private RelativeLayout backlayout;

	long topicid;
	
	/**
	 * Used to hide the keyboard before panels change or the screen is left, and to request it when
	 * the input pane opens.
	 */
	private InputMethodManager imm;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private PullToRefreshListView myfavlist;

	public Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int message = msg.what;
			super.handleMessage(msg);
		}

	};
	private int pageNo = 1;
	private boolean isComplate = true;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_commentlist);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


		// Null when the intent carries no href.
		href = getIntent().getStringExtra("href");
	
		//评论
		commentlayout = (RelativeLayout) findViewById(R.id.commentlayout);
		coverlayout = (TextView) findViewById(R.id.coverlayout);
		
		poplayout = (RelativeLayout) findViewById(R.id.poplayout);
		
		nocommentlayout = (LinearLayout) findViewById(R.id.nocommentlayout);
		//我要发表言论起效
		coverlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, vote_commentlist.class);
				// uid is read with a default of "0", so a missing value counts as logged out and
				// opens Login with a slide-in transition.
				if (MyApplication.obtainData(vote_commentlist.this, "uid", "0").equals("0")) {
					startActivity(new Intent(vote_commentlist.this, Login.class));
					overridePendingTransition(R.anim.right_slide_in,R.anim.fade_out);
				}else {
					commentlayout.setVisibility(View.GONE);
					poplayout.setVisibility(View.VISIBLE);
					// The field is emptied and given the hint each time the pane opens, so text
					// from an earlier open is not carried over.
					submitcontent.setText("");
					submitcontent.setHint("文明上网，遵守七条底线");
					submitcontent.setFocusable(true);
					submitcontent.requestFocus();
					imm.showSoftInputFromInputMethod(submitcontent.getWindowToken(), 0);
				}
			}
		});

		// This is assigned after the cover listener is set, which works because that listener
		// reads submitcontent only when clicked, after onCreate has finished.
		submitcontent = (EditText) findViewById(R.id.editText2);
		
		 
		// A listener that only records the click still makes the empty-state layout clickable, so
		// taps on it are consumed and do not reach the views behind it.
		nocommentlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, vote_commentlist.class);
			}
		});

		backlayout = (RelativeLayout) findViewById(R.id.backlayout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, vote_commentlist.class);
				// Hides the keyboard, then calls onBackPressed directly, which skips the focus
				// check in onKeyDown.
				imm.hideSoftInputFromWindow(submitcontent.getWindowToken(), 0);
				onBackPressed();
			}
		});

		//评论栏目
		closelayout = (RelativeLayout) findViewById(R.id.chalayout);
		//关闭弹出层
		closelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, vote_commentlist.class);
				imm.hideSoftInputFromWindow(submitcontent.getWindowToken(), 0);
				// Restores the bar, hides the pane and empties the field, the same reset that
				// onKeyDown does when the field has focus.
				commentlayout.setVisibility(View.VISIBLE);
				poplayout.setVisibility(View.GONE);
				submitcontent.setSelected(false);
				submitcontent.setText("");
				imm.hideSoftInputFromWindow(submitcontent.getWindowToken(), 0);

				submitcontent.setHint("文明上网，遵守七条底线");
			}
		});
		bar = (CustomLinearProgressBar) findViewById(R.id.progressBar1);

		myfavlist = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH allows pulling from the top and from the bottom, and both reach the same onRefresh
		// listener.
		myfavlist.setMode(PullToRefreshBase.Mode.BOTH);

		myfavlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While isComplate is true the last-updated label changes before the refresh
				// ends; otherwise the refresh ends at once.
				if (isComplate) {
					// The label shows the current time and date in abbreviated form, prefixed with
					// the last_refresh string.
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.last_refresh) + label);
					myfavlist.onRefreshComplete();
				} else {
					myfavlist.onRefreshComplete();
				}
			}
		});

		submitbtn = (Button) findViewById(R.id.submit_btn);
		submitbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping submit only records the click here.
				CrashTrail.getInstance().onClickEventEnter(v, vote_commentlist.class);
			}
		});
		ActivityInfo.endTraceActivity(getClass().getName());
	}

	/**评论发送中*/
	public void sendComment() {
		// Call this before a send starts. The button is disabled so the same comment cannot be
		// sent twice, the pane is closed, and the progress bar stays shown until commentResult.
		submitbtn.setEnabled(false);
		// setBackground needs API 16; the class-level NewApi suppression keeps lint from flagging
		// it.
		submitbtn.setBackground(getResources().getDrawable(R.drawable.gou_unvalid));
		Toast.makeText(this, "发送中", Toast.LENGTH_SHORT).show();
		bar.setVisibility(View.VISIBLE);
		commentlayout.setVisibility(View.VISIBLE);
		poplayout.setVisibility(View.GONE);
	}

	/**评论返回*/
	public void commentResult() {
		// Call this once the send finishes. It undoes sendComment's button and progress changes,
		// then empties the field and hides the keyboard.
		submitbtn.setEnabled(true);
		submitbtn.setBackground(getResources().getDrawable(R.drawable.gou));
		bar.setVisibility(View.GONE);
		submitcontent.setSelected(false);
		submitcontent.setText("");
		imm.hideSoftInputFromWindow(submitcontent.getWindowToken(), 0);

		submitcontent.setHint("文明上网，遵守七条底线");
		//发送评论获得积分
		AddUsernutrition.add(getApplicationContext(), NutritionType.COMMENT);
	}

	public class commentModel {
		/**
		 * Plain holder of one comment's fields, all as strings; being a non-static inner class,
		 * each instance needs an enclosing vote_commentlist instance.
		 */
		public String comment;
		public String user_name;
		public String subtime;
		public String user_img;
		public String user_address;
		public String user_id;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of back is handled, and the keyboard is hidden in both branches.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			imm.hideSoftInputFromWindow(submitcontent.getWindowToken(), 0);
			// With the field focused, back closes the input pane instead of leaving. True is
			// returned in both branches, so the default back handling never runs.
			if (submitcontent.hasFocus()) {          //编辑框获取焦点，键盘处于开启状态
				submitcontent.setSelected(false);
				submitcontent.clearFocus();
				submitcontent.setText("");
				submitcontent.setHint("文明上网，遵守七条底线");

				commentlayout.setVisibility(View.VISIBLE);
				poplayout.setVisibility(View.GONE);
			} else {
				onBackPressed();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());

		Log.w("Baidu Mobstat", "MainPath.OnResume()");
		// Night mode is applied before super.onResume; StatService is resumed after super.onResume
		// and paused after super.onPause.
		MyApplication.setnight(this);
		super.onResume();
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
	 * The trace hooks record finish and stop after their super calls and bracket start around
	 * super.onStart.
	 */
	@Override
	public void finish() {
		super.finish();
		ActivityInfo.finishActivity(getClass().getName());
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
	// 定义一个ViewHolder，用来缓存
	public final class ViewHolder {
		/**
		 * Holds one row's picture, name, date, content text and delete button; as a non-static
		 * inner class it needs an enclosing activity instance.
		 */
		public ImageView userpicImageView ;
		public TextView nametv ;
		public TextView datetv ;
		public TextView lettercontenttv;
		public Button isshowdeletetv;
	}
}
