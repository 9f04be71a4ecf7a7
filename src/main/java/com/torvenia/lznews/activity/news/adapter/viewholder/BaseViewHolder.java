/*
 * Abstract base for list-item holders. getView inflates a layout, tags the view with the holder,
 * lets the subclass bind its child views in convertView, and then looks up an optional bottom
 * divider. Rows are filled later by refreshDatas for NewListBean lists or by refreshNews for mixed
 * BaseBean lists. Both refresh methods show or hide the divider, delegate to the subclass hook,
 * and, unless isCache is set, report the item through BfdUtil.dFeedback. getView must run before
 * either refresh call, because the divider and the subclass's views are only found there.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.HotRecommendActivity;
import com.torvenia.lznews.activity.news.NewDetailActivity;
import com.torvenia.lznews.activity.news.NewsDetailActivity;
import com.torvenia.lznews.activity.news.TopicDetailActivity;
import com.torvenia.lznews.activity.news.biz.BfdUtil;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.activity.news.view.shape.ShapeTextview;
import com.torvenia.lznews.activity.search.SearchDetailActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.Utils;
import com.torvenia.lznews.view.ColorFilterImageView;

import java.util.List;

/**
 * holder基类
 */

public abstract class BaseViewHolder {
    public Context context;
    public int selectIndex;//选择索引
    public boolean isVisibleToUser;
    public boolean isCache;
    public LayoutInflater inflate;
    public String navId;
    private View item_bottom_line;
    public boolean showBottonLine;

    public BaseViewHolder(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    public View getView(int position, int typeId) {
        // The layout is inflated with no parent. setTag(this) lets code that holds only the view
        // get this holder back.
        View view = inflate.inflate(typeId, null);
        view.setTag(this);
        convertView(position, view);
        item_bottom_line = view.findViewById(R.id.item_bottom_line);
        // The divider is optional in layouts. Its height is forced to 1dp only inside the four
        // detail-style activities; other screens keep the layout's own height.
        if (item_bottom_line != null && (context instanceof NewDetailActivity || context instanceof NewsDetailActivity || context instanceof HotRecommendActivity || context instanceof TopicDetailActivity)) {
            ViewGroup.LayoutParams lp = item_bottom_line.getLayoutParams();
            lp.height = Utils.dip2px(context, 1);
            item_bottom_line.setLayoutParams(lp);
        }
        return view;
    }


    public void refreshDatas(List<NewListBean> rspdatas, int position) {
        if (item_bottom_line != null)
            item_bottom_line.setVisibility(showBottonLine ? View.VISIBLE : View.GONE);
        refreshData(rspdatas, position);
        NewListBean bean = rspdatas.get(position);
        // Cached items are bound but not reported.
        if (!isCache)
            BfdUtil.dFeedback(context, bean.iid, bean.RecommendID, navId, isVisibleToUser);
    }

    public void refreshNews(List<BaseBean> rspdatas, int position) {
        if (item_bottom_line != null)
            item_bottom_line.setVisibility(showBottonLine ? View.VISIBLE : View.GONE);
        refreshNewsData(rspdatas, position);
        BaseBean baseBean = rspdatas.get(position);
        // Only NewListBean items carry the iid and RecommendID that the report needs. Other
        // BaseBean items are bound but not reported.
        if (baseBean instanceof NewListBean && !isCache) {
            NewListBean bean = (NewListBean) baseBean;
            BfdUtil.dFeedback(context, bean.iid, bean.RecommendID, navId, isVisibleToUser);
        }
    }

    public abstract void convertView(int position, View view);

    public abstract void refreshData(List<NewListBean> rspdatas, int position);

    /**
     * Empty by default, so a holder that only overrides refreshData shows nothing when it is
     * driven through refreshNews.
     */
    public void refreshNewsData(List<BaseBean> rspdatas, int position) {
    }


    protected <T extends View> T getView(View parentView, int resId) {

        return (T) parentView.findViewById(resId);
    }

    /**
     * 改变type_tv的文字颜色
     */
    public void changeTextColorBySearchText(View view) {
        if (view != null) {
            ShapeTextview type_tv = getView(view, R.id.type_tv);
            if (type_tv != null) {
                // The tag turns black with a black 4dp-corner border only while
                // ColorFilterImageView.isFilter is set. Otherwise the subclass's footer colours
                // stay.
                if (ColorFilterImageView.isFilter) {
                    type_tv.setBgStyle(0, Utils.dip2px(context, 4), 1, Color.BLACK);
                    type_tv.setTextColor(Color.BLACK);
                }
            }
        }
    }

    public boolean isShowType() {
        return context instanceof IndexActivity || context instanceof SearchDetailActivity || context instanceof TopicDetailActivity || context instanceof HotRecommendActivity;
    }

    public void refreshDataAnim(final List<NewListBean> rspdatas, final View view, final int position) {
        // The view fades out over 500 ms, and the delayed rebind runs after the same 500 ms. The
        // new data therefore lands while the view is invisible and then fades in, taking about one
        // second in all.
        view.animate().setDuration(500l).alpha(0);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData(rspdatas, position);
                view.animate().setDuration(500l).alpha(1);
            }
        }, 500l);
    }

    /**
     * Called from subclasses' refresh buttons with the holder, its root view, the row position and
     * the bound item.
     */
    public interface OnSmartChangeListener {
        void onSmartChange(BaseViewHolder baseViewHolder, View v, int position, NewListBean mNewListBean);
    }
}
