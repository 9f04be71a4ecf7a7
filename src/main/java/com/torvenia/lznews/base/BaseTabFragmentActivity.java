/*
 * Base activity for tab screens that swap fragments in the R.id.content container and keep the
 * screen awake while in the foreground. onCreate calls initViews, initListener and initDatas in
 * that order, each empty here for subclasses to override. A wake lock is taken in onResume and
 * released in onPause and onDestroy. The orientation listener, once started by
 * initOrientoinListener, requests a matching screen orientation as the device turns and is
 * disabled in onDestroy. Back navigation finishes the activity with a fade-in and right slide-out
 * transition.
 */
package com.torvenia.lznews.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.R;

@SuppressLint("NewApi")
@Instrumented
public class BaseTabFragmentActivity extends FragmentActivity implements OnClickListener,PullToRefreshListener{
	/**
	 * Target of the latest effective switchContent call; changeContent leaves it unchanged.
	 */
	public Fragment fragment;
	/**
	 * 屏幕常亮
	 */
	public WakeLock mWakeLock;
	/**
	 * Null until initOrientoinListener runs, which is why onDestroy checks it before disabling.
	 */
	private MyOrientoinListener myOrientoinListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views come before listeners and listeners before data, so overrides can rely on what the
		// earlier steps set up.
		initViews();
		initListener();
		initDatas();
	}
	
	protected void initViews() {}
	
	protected void initListener() {}

	protected void initDatas() {}
	
	public void changeContent(Fragment fragment) {
		if (!isFinishing()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Unlike switchContent, this uses commit, which throws IllegalStateException if called
			// after the activity has saved its state.
			fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
		}
	}
	
	/**
	 * 切换Fragment
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Passing the same instance as from and to would hide the only visible fragment, so that
		// case does nothing.
		if (!isFinishing() && from != to) {
			fragment = to;
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	
	/**
	 * Takes a View so it can be bound as a click handler; it behaves the same as the back key.
	 */
	public void onBack(View v) {
		this.finish();
		// 退出动画,保持fragment退出时的效果
		overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
	}
	/**
	 * 返回事件
	 */
    @Override
    public void onBackPressed(){
		// Finishes the whole activity without going through the default back handling, so fragment
		// back-stack entries are not popped first.
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
    }

    protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}
    
    protected <T extends View> T getView(int id,OnClickListener onClickListener) {
		T view=(T) findViewById(id);
		// Throws NullPointerException when the id is not in the current content view.
		view.setOnClickListener(onClickListener);;
		return view;
	}
    
    protected <T extends View> T getView(View v, int id) {
		return (T) v.findViewById(id);
	}
    
  //点击
  	@Override
  	public void onClick(View v) {
  		CrashTrail.getInstance().onClickEventEnter(v, R.class);

  	}
	public void closeDialog(Dialog dialog){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	  //屏幕不锁屏
    @SuppressLint("Wakelock")
	  private void initWakeLock() {

      // The null check keeps repeated onResume calls from taking a second lock; onPause clears the
      // field so the next resume takes a fresh one.
      if (mWakeLock == null) {

          PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

          // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
          mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");

          mWakeLock.acquire();

      }

  }

 

  private void releaseWakeLock() {

      if (mWakeLock != null) {

          mWakeLock.release();

          // Cleared so that a later initWakeLock creates and acquires a new lock instead of
          // keeping a released one.
          mWakeLock = null;

      }

  }
  
  protected void initOrientoinListener() {
	// 添加屏幕旋转监听
		myOrientoinListener = new MyOrientoinListener(
				BaseTabFragmentActivity.this);
		// Readings reach onOrientationChanged only after enable; before this call the listener
		// never fires.
		myOrientoinListener.enable();
  }

  class MyOrientoinListener extends OrientationEventListener {

      public MyOrientoinListener(Context context) {
          super(context);
      }

      public MyOrientoinListener(Context context, int rate) {
          super(context, rate);
      }

 

      @Override
      public void onOrientationChanged(int orientation) {


          int activityOri = getResources().getConfiguration().orientation; // 获取当前activity的朝向
          
          //朝上
	        if ((orientation >= 0 && orientation < 45) || orientation > 315) {
	        		// 接近0度时是竖屏状态
	            if (activityOri != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
	                    && orientation != 9) {
	                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            }
	   //朝右
	        }else if (orientation > 225&&orientation < 315) {
	            if (activityOri != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
	                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            }
	   //朝左
	        }else if (orientation > 45&&orientation < 135) {
	            if (activityOri != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
	                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	            }
	   //朝下
	        }else if (orientation > 135&&orientation < 225) {
	            if (activityOri != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
	                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	            }
	        }
      }
  }
  
  @Override
  protected void onPause() {
      super.onPause();
      // Released on pause so the screen may sleep while the activity is in the background.
      releaseWakeLock();

  }

  @Override
  protected void onResume() {

      super.onResume();

      initWakeLock();

  }
  
  @Override
  protected void onDestroy() {
	  	super.onDestroy();
		if (myOrientoinListener != null) {
			myOrientoinListener.disable();
		}
  	  // Also released here in case the activity is destroyed while the lock is still held.
  	  releaseWakeLock();

    }
}
