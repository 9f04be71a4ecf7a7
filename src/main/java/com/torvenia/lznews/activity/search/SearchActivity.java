/*
 * Search entry screen: it shows hot search terms fetched from the network and up to ten recent
 * queries kept as one string in ACache. A typed or tapped query opens SearchDetailActivity. A
 * typed query is opened for a result, and when the detail screen returns RESULT_OK the text is
 * added to the comma-joined history. The history tags and their header are then rebuilt. Tapping a
 * term opens the detail screen without asking for a result, so tapped terms are not recorded. The
 * tag area is hidden while results are open and shown again on return.
 */
package com.torvenia.lznews.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.view.CustomLinearProgressBar;
import com.torvenia.lznews.view.MultipleTextView;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

/**
 * @explain 本类是搜索页面
 */
@SuppressLint("NewApi")
@Instrumented
public class SearchActivity extends BaseTabFragmentActivity implements MultipleTextView.OnMultipleTVItemClickListener {
	
	private EditText et_search;
	private String searchContent;
	private LinearLayout taglayout;
	private MultipleTextView mt1,mt2;//热门搜索与搜索历史流布局
	private CustomLinearProgressBar progress; //加载动画
	private RelativeLayout rl_bg;
	private View tv_clear_record;//清除记录
	private TextView tv_cancel;//取消
	private View search_history_tv;
	private View search_history_line;
	/**
	 * Cache holding the search history under the key localsearch_list, as one comma-separated
	 * string with the oldest entry first.
	 */
	private ACache mCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mCache=ACache.get(this);
		rl_bg=(RelativeLayout) getView(R.id.rl_bg);
		//历史搜索
		search_history_tv=getView(R.id.search_history_tv);
		search_history_line=getView(R.id.search_history_line);
		tv_clear_record=(TextView) findViewById(R.id.clear_record);
		// Runs before mt2 is looked up, which works because iShow only touches the history header
		// views that are already assigned above.
		iShow();
		tv_clear_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				CrashTrail.getInstance().onClickEventEnter(v, SearchActivity.class);
				// Deleting the key, emptying the flow layout and calling iShow keeps the stored
				// history, the shown tags and the header in step.
				mCache.remove("localsearch_list");
				mt2.removeAllViews();
				iShow();
			}
		});
		progress = (CustomLinearProgressBar) findViewById(R.id.progress);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Only non-blank text reveals the tag area; clearing the box does not hide it. The
				// watcher only fires on later typing, by which time taglayout has been assigned
				// below.
				String sText=et_search.getText().toString().trim();
				if(!"".equals(sText)) taglayout.setVisibility(View.VISIBLE);
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Only the keyboard's search action is handled; returning false for other actions
				// or for a blank query leaves the event to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏系统键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), 0);
					}
					String sContent = et_search.getText().toString();
					if (sContent.trim().isEmpty()) {
						Toast.makeText(SearchActivity.this, R.string.search_null, Toast.LENGTH_SHORT).show();
						return false;
					}
					// Request code 0 ties the answer back to onActivityResult, which records the
					// query in history.
					startActivityForResult(new Intent(SearchActivity.this,SearchDetailActivity.class).putExtra("content", et_search.getText().toString().trim()),0);
					taglayout.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
		taglayout = (LinearLayout) findViewById(R.id.taglayout);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, SearchActivity.class);
				onBackPressed();
			}
		});
		mt1 = (MultipleTextView) findViewById(R.id.main_rl);
		mt1.setOnMultipleTVItemClickListener(this);
		mt2 = (MultipleTextView) findViewById(R.id.main_rl2);
		mt2.setOnMultipleTVItemClickListener(this);
		hotSearch();
		localSearch();
		ActivityInfo.endTraceActivity(getClass().getName());
	}
	
	/**
	 * Shows the history title, divider and clear button only when some history is stored; an empty
	 * string counts as none.
	 */
	private void iShow(){
		String localsearch = mCache.getAsString("localsearch_list");
		if (TextUtils.isEmpty(localsearch)) {
			search_history_line.setVisibility(View.GONE);
			search_history_tv.setVisibility(View.GONE);
			tv_clear_record.setVisibility(View.GONE);
		}else{
			search_history_line.setVisibility(View.VISIBLE);
			search_history_tv.setVisibility(View.VISIBLE);
			tv_clear_record.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SearchDetailActivity sets RESULT_OK only when it had results on back press, so queries
		// that found nothing are not saved.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The saved text is read back from the box untrimmed, while the detail screen was
				// given the trimmed text.
				String search_text_ = et_search.getText().toString();
				searchContent=search_text_;
				// 保存本地搜索记录
				String localsearch_list = mCache.getAsString("localsearch_list");
				if (localsearch_list!=null && !localsearch_list.isEmpty()) {
					String[] result = localsearch_list.split(",");
					// An exact duplicate is not appended again and keeps its old place, so
					// repeating an old query does not move it to the newest end. Example: history
					// a,b,c and query a stays a,b,c.
					boolean bHave = false;
					for (String str : result) {
						if (str.equals(search_text_)) {
							bHave = true;
							break;
						}
					}
					if (!bHave) localsearch_list+= ","+search_text_;
				}else{
					localsearch_list=search_text_;
				}
				mCache.put("localsearch_list",localsearch_list);
				localSearch();
				iShow();
				break;
			}
		}
	}

	@Override
	public void onMultipleTVItemClick(View view, int position) {
		String sText=((TextView) view).getText().toString();
		if (sText.trim().isEmpty()) {
			Toast.makeText(SearchActivity.this, R.string.search_null, Toast.LENGTH_SHORT).show();
			return;
		}
		searchContent=sText;
		//赋值显示
		et_search.setText(searchContent);
		et_search.setSelection(searchContent.length());
		startActivity(new Intent(SearchActivity.this,SearchDetailActivity.class).putExtra("content",searchContent));
		taglayout.setVisibility(View.GONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Shows the tag area again when coming back from the stopped state.
		taglayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Newest entries come last in the stored string, so the loops walk backwards and show them
	 * first. Example: with twelve entries a to l, indices 11 down to 2 give l, k, and so on to c,
	 * dropping a and b.
	 */
	private void localSearch() {
		// 读取本地搜索记录，最多显示最近10条
		String localsearch_list = mCache.getAsString("localsearch_list");
		if (localsearch_list==null || localsearch_list.isEmpty()) return;
		String[] result = localsearch_list.split(",");
		final List<String> alist = new ArrayList<String>();
		if (result.length <= 10) {
			for (int i = result.length - 1; i >= 0; i--) {
				String str = result[i];
				alist.add(str);
			}
		} else {
			for (int i = result.length - 1; i >= result.length - 10; i--) {
				String str = result[i];
				alist.add(str);
			}
		}
		// alist is never null here, so the count is just its size; an empty history never reaches
		// this point because of the early return.
		mt2.setTextViews(alist!=null && !alist.isEmpty()?alist.size():0, new MultipleTextView.OnSetTextValueListener() {
			@Override
			public void onSetTextValue(int position, TextView tv) {
				tv.setText(alist.get(position));
			}
		});
	}
	
	// 热门搜索
	private void hotSearch() {
		// The progress bar stays visible until the callback arrives; a null or empty list builds
		// zero hot tags.
		progress.setVisibility(View.VISIBLE);
		NewsUtil.getInstance().hotSearch(this, new NewsUtil.OnHotSearchListener() {
			@Override
			public void onHotSearch(int state,final List<String> list) {
				progress.setVisibility(View.GONE);
				mt1.setTextViews(list!=null && !list.isEmpty()?list.size():0, new MultipleTextView.OnSetTextValueListener() {
					@Override
					public void onSetTextValue(int position, TextView tv) {
						tv.setText(list.get(position));
					}
				});
			}
		});
	}
	
	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
		MyApplication.setnight(SearchActivity.this);
		super.onResume();
		StatService.onResume(this);
		// Tags are shown again each time the screen resumes, undoing the hide done when a search
		// was opened.
		taglayout.setVisibility(View.VISIBLE);
		ActivityInfo.endResumeTrace(getClass().getName());
	}
	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		StatService.onPause(this);
	}
	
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

}
