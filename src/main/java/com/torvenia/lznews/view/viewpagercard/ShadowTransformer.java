/*
 * Drives card scale and shadow from a ViewPager's scrolling: the constructor registers the object
 * as the pager's page-change listener, and each onPageScrolled call works out which card is
 * leaving and which is arriving. It then moves their elevation between the adapter's base value
 * and MAX_ELEVATION_FACTOR times that value, and their scale between 1 and 1.1 when scaling is on.
 * mLastOffset, kept between calls, gives the drag direction, and enableScaling animates the
 * current card to match a changed setting.
 */
package com.torvenia.lznews.view.viewpagercard;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
public class ShadowTransformer
        implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager mViewPager;
    private CardAdapter mAdapter;

    /**
     * Offset from the previous onPageScrolled call; comparing it with the new offset tells which
     * way the pager is moving.
     */
    private float mLastOffset;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        this.mAdapter = adapter;
    }

    @TargetApi(12)
    public void enableScaling(boolean enable) {
        // Only an actual change of setting animates the card; calling with the current value just
        // stores it again.
        if (mScalingEnabled && !enable) {
            CardView currentCard = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1);
                currentCard.animate().scaleX(1);
            }
        } else if (!mScalingEnabled && enable) {
            // 放大1.1倍
            CardView currentCard = mAdapter.getCardViewAt(mViewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleY(1.1f);
                currentCard.animate().scaleX(1.1f);
            }
        }

        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
        //页面滚动的时候，会不停调用这个方法去摆放页面
    }


    @TargetApi(11)
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realOffset;
        // A falling offset means the pager is moving toward the lower page, so the roles of
        // position and position+1 swap and the offset is mirrored; for example, offset 0.3 while
        // going left gives realOffset 0.7.
        boolean goingLeft = mLastOffset > positionOffset;
        float baseElevation = mAdapter.getBaseElevation();
        // 页面滚动时会调用的方法
        int realCurrentPosition;
        int nextPosition;
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }

        // 避免越界
        if (nextPosition > mAdapter.getCount() - 1
                || realCurrentPosition > mAdapter.getCount() - 1) {
            // On the last page position+1 is past the end, so no card is changed for that frame
            // and mLastOffset is not updated.
            return;
        }

        CardView currentCard = mAdapter.getCardViewAt(realCurrentPosition);

        if (currentCard != null) {


            if (mScalingEnabled) {
                currentCard.setScaleX((float) (1 + 0.1 * (1 - realOffset)));
                currentCard.setScaleY((float) (1 + 0.1 * (1 - realOffset)));
            }

            // Elevation goes from base*MAX_ELEVATION_FACTOR at realOffset 0 down to base at 1;
            // with base 2 and realOffset 0.25 it is 2 + 2*7*0.75 = 12.5.
            currentCard.setCardElevation((baseElevation + baseElevation
                    * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - realOffset)));
        }

        CardView nextCard = mAdapter.getCardViewAt(nextPosition);

        if (nextCard != null) {
            if (mScalingEnabled) {
                nextCard.setScaleX((float) (1 + 0.1 * (realOffset)));
                nextCard.setScaleY((float) (1 + 0.1 * (realOffset)));
            }

            // This mirrors the current card: the next card rises toward full elevation as
            // realOffset nears 1.
            nextCard.setCardElevation((baseElevation + baseElevation
                    * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (realOffset)));
        }

        mLastOffset = positionOffset;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, ViewPager.class);
    }
}
