/*
 * Binds one comment row in a list. convertView must run first: it looks up the child views and
 * stores them in fields, which refreshNewsData then fills from the CommentListBean at the given
 * position. refreshNewsData also wires two taps. Report opens a new ReportDialog, replacing any
 * earlier one kept in reportDialog. Like calls CommentBiz and, on code 0, raises the count both in
 * the bean and on screen. refreshData is empty, so these rows are bound only through the BaseBean
 * list path.
 */
package com.torvenia.lznews.activity.news.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.news.model.NewListBean;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.ReportDialog;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.torvenia.lznews.vote.model.CommentListBean;

import java.util.List;

public class NewsReplyHolder extends BaseViewHolder {
    TextView favourite_number;
    TextView comment_group;
    TextView date;
    TextView replay_number;
    TextView commentreport;
    ImageView ic_head;
    TextView nickname;
    View top_line;
    LinearLayout dianzan;
    private ReportDialog reportDialog;

    public NewsReplyHolder(Context context) {
        super(context);
    }

    @Override
    public void convertView(final int position, View convertView) {
        top_line = convertView.findViewById(R.id.top_line);
        ic_head = (ImageView) convertView.findViewById(R.id.ic_head);
        nickname = (TextView) convertView.findViewById(R.id.nickname);
        dianzan = (LinearLayout) convertView.findViewById(R.id.dianzan);
        favourite_number = (TextView) convertView.findViewById(R.id.favourite_number);
        comment_group = (TextView) convertView.findViewById(R.id.comment_group);
        date = (TextView) convertView.findViewById(R.id.date);
        replay_number = (TextView) convertView.findViewById(R.id.replay_number);
        commentreport = (TextView) convertView.findViewById(R.id.commentreport);
    }

    @Override
    public void refreshNewsData(List<BaseBean> list2, final int position) {
        // The separator above the row is hidden only for the first row, so the list starts without
        // a leading line.
        top_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Assumes the entry at this position is a CommentListBean; any other BaseBean subtype
        // makes this cast throw ClassCastException.
        final CommentListBean commentBean = (CommentListBean) list2.get(position);
        Glide.with(context).load(commentBean.HeadUrl).crossFade(0).into(ic_head);
        nickname.setText(commentBean.NickName);
        favourite_number.setText(commentBean.SupportCnt);
        comment_group.setText(commentBean.CommentContent);
        date.setText(commentBean.CreateTime);
        // A ReplyCnt of "0" shows only the bare reply prompt; any other value, e.g. "3", shows
        // "3条回复>". ReplyCnt must not be null, since equals is called on it.
        replay_number.setText(commentBean.ReplyCnt.equals("0") ? "回复>" : commentBean.ReplyCnt + "条回复>");
        // Listeners are set again on every bind so that, after the row view is reused, each tap
        // acts on the bean now shown rather than an earlier one.
        commentreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsReplyHolder.class);
                // 举报
                dialogReport(commentBean.ID);
            }
        });
        dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, NewsReplyHolder.class);
                // 点赞
                initSupport(commentBean, favourite_number);
            }
        });

    }

    /**
     * Left empty: this holder's rows come from a BaseBean list and are bound in refreshNewsData.
     */
    @Override
    public void refreshData(List<NewListBean> list, final int position) {

    }

    /**
     * 显示举报框
     *
     * @param reportSourceID 举报id
     */
    public void dialogReport(String reportSourceID) {
        // Dismissing and dropping the earlier dialog keeps at most one report dialog from this
        // holder on screen.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }
        reportDialog = new ReportDialog(context, 1, reportSourceID);
        reportDialog.show();
    }

    /**
     * 点赞
     *
     * @param commentBean
     * @param favourite_number
     */
    public void initSupport(final CommentListBean commentBean, final TextView favourite_number) {
        CommentBiz.getInstance().obtainSupport(context, commentBean.ID, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {

            @Override
            public void onHttpRequest(int code, String msg, BaseBean data) {
                // The server message is shown whether or not the like succeeded; only the count
                // update depends on code 0.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                if (code == 0) {
                    // SupportCnt is parsed as a decimal int, so a non-numeric value throws
                    // NumberFormatException. For "12", the bean becomes "13" and the label shows
                    // 13. Writing the bean as well keeps the new count when the row is bound
                    // again.
                    int dianzanNumber = Integer.valueOf(commentBean.SupportCnt);
                    commentBean.SupportCnt = String.valueOf(dianzanNumber + 1);
                    favourite_number.setText(String.valueOf(dianzanNumber + 1));
                }
            }

        });
    }

}
