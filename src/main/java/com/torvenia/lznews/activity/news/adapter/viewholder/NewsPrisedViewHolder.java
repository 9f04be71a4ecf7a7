/*
 * Binds the like row of an article. refreshNewsData shows a filled or empty thumb depending on
 * Liked, shows the like count capped at "999+", and wires the button to prised. prised asks
 * NewsBiz to record the like, then updates the icon, the count and a local flag from the result
 * code. refreshData is empty, so this holder only shows data through refreshNews.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.biz.NewsBiz;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.application.MyApplication;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.JsonUtils;
import com.torvenia.lznews.util.ToastUtils;

import java.util.List;

/**
 * 点赞
 */

public class NewsPrisedViewHolder extends BaseViewHolder {
    private ImageView prised_btn;
    private TextView newsprised_tv;
    /**
     * Set true only after a successful like while the uid is "0". From then on it blocks further
     * requests from this holder.
     */
    private Boolean dianZan = false;

    public NewsPrisedViewHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(int position, View view) {
        prised_btn = getView(view, R.id.prised_btn);
        newsprised_tv = getView(view, R.id.newsprised_tv);
    }

    @Override
    public void refreshData(List<NewListBean> rspdatas, int position) {

    }

    @Override
    public void refreshNewsData(List<BaseBean> rspdatas, int position) {
        BaseBean baseBean = rspdatas.get(position);
        // The cast is unchecked: the item at position must be a NewListBean, or a
        // ClassCastException is thrown.
        final NewListBean bean = (NewListBean) baseBean;
        prised_btn.setImageResource(0 == bean.Liked ? R.drawable.icon_news_prised_default : R.drawable.icon_news_prised);
        // For example, a LikeCount of 1200 is shown as "999+" and 42 is shown as "42", inside the
        // newsprised_num format.
        newsprised_tv.setText(String.format(context.getString(R.string.newsprised_num), bean.LikeCount > 999 ? "999+" : String.valueOf(bean.LikeCount)));
        prised_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, NewsPrisedViewHolder.class);
                prised(bean);
            }
        });
    }

    private void prised(final NewListBean bean) {
        if (MyApplication.getUid(context).equals("0") && dianZan) {
            ToastUtils.toast(context, context.getString(R.string.liked));
        } else {
            NewsBiz.getIntsance().newsPrised(context, bean.GlobalID, new NewsBiz.OnPrisedListener() {
                @Override
                public void onPrised(int code, String msg, int likeCount) {
                    // The server message is shown when present. When JsonUtils.checkStringIsNull
                    // rejects it, the like_failed text is shown instead.
                    ToastUtils.toast(context, !JsonUtils.checkStringIsNull(msg) ? context.getString(R.string.like_failed) : msg);
                    if (code == 0) {
                        prised_btn.setImageResource(R.drawable.icon_news_prised);
                        newsprised_tv.setText(String.format(context.getString(R.string.newsprised_num), likeCount > 999 ? "999+" : String.valueOf(likeCount)));
                        dianZan = MyApplication.getUid(context).equals("0");
                    } else if (code == 221) {
                        prised_btn.setImageResource(R.drawable.icon_news_prised);
                    }
                }
            });
        }
    }
}
