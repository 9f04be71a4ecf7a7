/*
 * Shows the first twelve of the user's channels as labels, all marked selected, and lets the user
 * switch labels 2 to 12 off and back on. Switched-off items collect in delList. The confirm button
 * removes those items from allList and passes both lists to ChannelManage.deleteAllChannel. It
 * then falls through into the skip path, which opens IndexActivity with the "pushdata" extra
 * received at launch and finishes. The lifecycle overrides wrap their superclass calls in
 * ActivityInfo trace calls.
 */
package com.torvenia.lznews.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.channel.sort.ChannelItem;
import com.torvenia.lznews.activity.channel.sort.ChannelManage;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.base.BaseTabFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化栏目选择
 *
 */
@Instrumented
public class InitChannelActivity extends BaseTabFragmentActivity implements View.OnClickListener {
    /**
     * The user's channels as loaded in init; positions 0 to 11 feed tv1 to tv12, and the toggle
     * listener flips each item's selected flag in place.
     */
    private List<ChannelItem> allList;
    /**
     * Channels the user has switched off; an item is added only when it goes from selected to
     * unselected, so it appears here at most once.
     */
    private List<ChannelItem> delList = new ArrayList<ChannelItem>();
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12;
    private String pushdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starting the trace before super.onCreate and ending it after init brackets all of the
        // screen setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initchannel);
        // Kept only so it can be forwarded unchanged to IndexActivity when this screen is left.
        pushdata = getIntent().getStringExtra("pushdata");
        init();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * 初始化界面参数
     */
    private void init() {
        // tv1 gets no toggle listener, unlike tv2 to tv12, so onClickListener never deselects the
        // first channel.
        tv1 = (TextView) getView(R.id.tv1);
        tv2 = (TextView) getView(R.id.tv2, onClickListener);
        tv3 = (TextView) getView(R.id.tv3, onClickListener);
        tv4 = (TextView) getView(R.id.tv4, onClickListener);
        tv5 = (TextView) getView(R.id.tv5, onClickListener);
        tv6 = (TextView) getView(R.id.tv6, onClickListener);
        tv7 = (TextView) getView(R.id.tv7, onClickListener);
        tv8 = (TextView) getView(R.id.tv8, onClickListener);
        tv9 = (TextView) getView(R.id.tv9, onClickListener);
        tv10 = (TextView) getView(R.id.tv10, onClickListener);
        tv11 = (TextView) getView(R.id.tv11, onClickListener);
        tv12 = (TextView) getView(R.id.tv12, onClickListener);
        allList = ChannelManage.getManage(MyApplication.helper).getUserChannel();
        // Only the first twelve items are marked selected; items from index 12 on keep whatever
        // flag they were loaded with.
        for (int i = 0; i < allList.size(); i++) {
            ChannelItem item = allList.get(i);
            if (i < 12) {
                item.setSelected(true);
            }
        }
        // The list must hold at least twelve channels or get(11) throws; "=" is stripped only from
        // the label, so "=News" is shown as "News" while the item's name keeps the "=".
        tv1.setText(allList.get(0).getName().replace("=", ""));
        tv2.setText(allList.get(1).getName().replace("=", ""));
        tv3.setText(allList.get(2).getName().replace("=", ""));
        tv4.setText(allList.get(3).getName().replace("=", ""));
        tv5.setText(allList.get(4).getName().replace("=", ""));
        tv6.setText(allList.get(5).getName().replace("=", ""));
        tv7.setText(allList.get(6).getName().replace("=", ""));
        tv8.setText(allList.get(7).getName().replace("=", ""));
        tv9.setText(allList.get(8).getName().replace("=", ""));
        tv10.setText(allList.get(9).getName().replace("=", ""));
        tv11.setText(allList.get(10).getName().replace("=", ""));
        tv12.setText(allList.get(11).getName().replace("=", ""));
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        // The night-mode setting is applied before super.onResume, so the screen is themed before
        // it resumes.
        MyApplication.setnight(this);
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ok_btn:
                // removeAll runs only when something was deselected.
                if (!delList.isEmpty()) {
                    allList.removeAll(delList);
                }
                // Both the kept list and the deselected list go to deleteAllChannel.
                ChannelManage.getManage(MyApplication.helper).deleteAllChannel(allList, delList);
            // No break above: after saving, ok_btn continues into the same navigation as pass_btn,
            // so both buttons open IndexActivity and finish.
            case R.id.pass_btn:
                Intent intent = new Intent(getApplicationContext(), IndexActivity.class)
                        .putExtra("pushdata", pushdata);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Toggles the channel whose index is the clicked view's tag. A selected item moves into
     * delList and turns grey; an unselected one leaves delList and turns red again.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, InitChannelActivity.class);
            TextView tv = (TextView) v;
            // The tag must be a numeric string matching the label's position, e.g. tag "3" selects
            // allList.get(3); a non-numeric tag throws NumberFormatException.
            int index = Integer.parseInt(v.getTag().toString());
            ChannelItem item = allList.get(index);
            if (item.isSelected()) {
                delList.add(item);
                item.setSelected(false);
                tv.setBackgroundResource(R.drawable.grey_textview_nofill_shape);
                tv.setTextColor(getResources().getColor(R.color.choosechannel_grey));
            } else {
                delList.remove(item);
                item.setSelected(true);
                tv.setBackgroundResource(R.drawable.red_shape);
                tv.setTextColor(getResources().getColor(R.color.choosechannel_red));
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // The finish trace is recorded after super.finish has run.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
