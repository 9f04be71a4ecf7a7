/*
 * Shows recommended news in a pull-to-refresh expandable list, with the groups forced to stay
 * open. initDatas attaches the adapter and starts the first request. Each pull calls refreshData,
 * whose callback loads the returned map into the adapter, expands every group and picks an empty
 * view from network state and data. The isComplate flag is shared between the refresh listener and
 * the callback so that only one request runs at a time. The lifecycle overrides wrap the
 * superclass calls in ActivityInfo trace calls.
 */
package com.torvenia.lznews.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.adapter.HotRecommendAdapter;
import com.torvenia.lznews.activity.news.biz.NewsUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.base.BaseTabFragmentActivity;
import com.torvenia.lznews.util.NetTools;

import java.util.List;
import java.util.Map;

// 精选推荐
@Instrumented
public class HotRecommendActivity extends BaseTabFragmentActivity
{

    private ImageView image_back; // 返回

    private PullToRefreshExpandableListView pulltorefreshview;

    /**
     * Set to false while a request is pending and back to true when its callback finishes.
     */
    private boolean isComplate = true; // 请求完成标识

    private HotRecommendAdapter adapter;

    public String name; // 频道名称

    public String id; // 频道id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityInfo.startTraceActivity(getClass().getName());
        // The layout is installed before super.onCreate, so any view lookup done during the base
        // class's creation finds these views.
        setContentView(R.layout.activity_hot_recommend);

        super.onCreate(savedInstanceState);

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void initViews()
    {
        image_back = (ImageView) getView(R.id.image_back);
        pulltorefreshview = (PullToRefreshExpandableListView) getView(R.id.pull_refresh_list);
    }

    @Override
    protected void initListener()
    {
        // Removes the expand arrow and the row dividers from the inner ExpandableListView.
        pulltorefreshview.getRefreshableView().setGroupIndicator(null);
        pulltorefreshview.getRefreshableView().setDividerHeight(0);
        pulltorefreshview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Returning true consumes every group click, so a tap can't collapse a group. Together
        // with expandAllGroup, this keeps all groups open.
        pulltorefreshview.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });

        image_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CrashTrail.getInstance().onClickEventEnter(v, HotRecommendActivity.class);
                onBackPressed();
            }
        });

        pulltorefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView)
            {
                // If a request is still running, the pull only ends the refresh animation instead
                // of starting a second request.
                if (isComplate)
                    refreshData(refreshView.getCurrentMode().toString());
                else
                {
                    refreshView.onRefreshComplete();
                }

            }
        });

    }

    @Override
    protected void initDatas()
    {
        id = getIntent().getStringExtra("id");
        adapter = new HotRecommendAdapter(this);
        pulltorefreshview.getRefreshableView().setAdapter(adapter);
        // The first load runs as soon as the adapter is attached, without the user pulling.
        refreshData(PULL_TO_REFRESH);
    }

    /**
     * 请求数据
     */
    private void refreshData(String refreshMode)
    {
        // Cleared before the request. Only the callback sets it back, so pulls that arrive before
        // the callback are dismissed.
        isComplate = false;
        NewsUtil.getInstance().obtaibHotRecommend(this, new NewsUtil.OnHotRecommendListener()
        {

            @Override
            public void onHotRecommend(int status, Map<String, List<NewListBean>> newsMap, int position)
            {
                // Stops the refresh animation whatever the result.
                pulltorefreshview.onRefreshComplete();
                // A null map leaves the adapter's previous data in place.
                if (newsMap != null)
                {
                    adapter.setNewsMap(newsMap);
                    adapter.notifyDataSetChanged();

                    expandAllGroup();
                }

                // Empty view choice: with no network, the no-network layout. With network but a
                // null or empty map, the loading layout. With data, no empty view.
                if (!NetTools.getInstance().hasNet(HotRecommendActivity.this))
                {
                    pulltorefreshview.getRefreshableView().setEmptyView(
                            View.inflate(HotRecommendActivity.this, R.layout.nonet_layout, null));
                }
                else if (newsMap == null || newsMap.isEmpty())
                {
                    pulltorefreshview.getRefreshableView().setEmptyView(
                            View.inflate(HotRecommendActivity.this, R.layout.loading_view, null));
                }
                else
                {
                    pulltorefreshview.getRefreshableView().setEmptyView(null);
                }

                isComplate = true;
            }
        });

    }

    /**
     * 展开父节点
     */
    private void expandAllGroup()
    {

        int count = adapter.getGroupCount();
        // With zero groups there is nothing to expand.
        if (count == 0)
        {
            return;
        }
        // Expands group by group, so after data with 3 groups arrives, groups 0, 1 and 2 are all
        // open.
        for (int i = 0; i < count; i++)
        {
            pulltorefreshview.getRefreshableView().expandGroup(i);
        }

    }

    @Override
    public void finish()
    {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause()
    {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume()
    {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart()
    {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ActivityInfo.stopActivity();
    }

}
