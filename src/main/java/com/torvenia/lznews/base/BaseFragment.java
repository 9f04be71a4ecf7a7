/*
 * Base for fragments that host child fragments inside one of their own containers. changeContent
 * replaces whatever sits in a container and records its id in contentId, which the two-argument
 * switchContent then reuses. switchContent hides the current child and either adds the target on
 * first use or shows it again, so each child keeps its state instead of being recreated. Fragment
 * transactions are skipped while the host activity is finishing, and are committed allowing state
 * loss. Keyboard helpers, a typed view lookup and a page-indicator dot helper round it out.
 */
package com.torvenia.lznews.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

@Instrumented
public abstract class BaseFragment extends Fragment implements OnClickListener {
	/**
	 * Same mode strings that PullToRefreshListener declares, offered here because this class does
	 * not implement that interface.
	 */
	public static final String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START.toString();
    public static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END.toString();

	/**
	 * Target of the latest effective switchContent call; changeContent leaves it unchanged.
	 */
	public Fragment fragment;
	/**
	 * Set by changeContent; the two-argument switchContent adds new children here, so it stays 0
	 * until changeContent has run.
	 */
	public int contentId;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	//加fragment
	public void changeContent(Fragment fragment,int id) {
		this.contentId=id;
		if (!getActivity().isFinishing()) {
			FragmentManager fragmentManager = getChildFragmentManager();
			// replace removes every fragment already in that container, so earlier children lose
			// their state, unlike with switchContent.
			fragmentManager.beginTransaction().replace(id, fragment).commitAllowingStateLoss();
		}
	}
	
	/**
	 * 切换Fragment
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		this.switchContent(from, to, this.contentId);
	}
	
	/**
	 * 切换Fragment
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from,Fragment to, int contentId) {
		// Passing the same instance as from and to would hide the only visible child, so that case
		// does nothing.
		if (!getActivity().isFinishing() && from != to) {
			fragment = to;
			
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(contentId, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	
	/**
	 * 用于处理后退键
	 */
	public void onBackPressed() {
		
	}
	
	public void hideSoftKeyboard(Activity activity) {
    	View focusedView = activity.getCurrentFocus();
       // Without a focused view there is no window token to pass to the input method manager, so
       // nothing is hidden.
       if (focusedView != null && focusedView.getWindowToken() != null) {
    	   InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
           inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
       }
    }
	
	public void showSoftKeyBoard(Activity activity,EditText et) {
    	InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The input method only serves the focused view, so focus must move to the field before
    	// the keyboard is requested.
    	et.requestFocus();
    	// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
    	// hideSoftKeyboard.
    	inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }
	
	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, PullToRefreshBase.class);

	}

    protected <T extends View> T getView(View v, int id) {
		// Unchecked cast: choosing the wrong T fails with a ClassCastException where the caller
		// assigns the result, not inside this method.
		return (T) v.findViewById(id);
	}
    
    /**
     * 导航点
     * @param position 选中的位置
     * @param dot_layout 导航点的父布局
     * @param selectDotId 选中时的背景
     * @param unSelectDotId 未选中时的背景
     */
    public void changeDot(int position,LinearLayout dot_layout, int selectDotId, int unSelectDotId){
    	int size = dot_layout.getChildCount();
    	// A single dot is left as it is. With three dots and position 1, children 0 and 2 get
    	// unSelectDotId and child 1 gets selectDotId. Every child must be an ImageView or the cast
    	// fails.
    	if (size > 1){
	    	for (int i = 0 ; i < size ; i++){
	    		ImageView iv = (ImageView) dot_layout.getChildAt(i);
	    		if(i==position){
	    			iv.setBackgroundResource(selectDotId);
	    		}else{
	    			iv.setBackgroundResource(unSelectDotId);
	    		}
	    	}
    	}
    }

}
