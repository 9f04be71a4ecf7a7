/*
 * Expandable-list adapter for a comment thread. Each group is one CommentListBean: either a
 * section header (ID "Title") or a comment with avatar, like count, images and a report link. A
 * comment's children are a top row that opens the host activity's reply popup, followed by one row
 * per reply. Callers assign the public commentList directly; when it is null or empty, a single
 * empty-layout group with one empty-layout child is shown. Every getGroupView and getChildView
 * call inflates a new view. Likes go through CommentBiz and reports through ReportDialog.
 */
package com.torvenia.lznews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.bumptech.glide.Glide;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.common.VideoDetailActivity;
import com.torvenia.lznews.model.BaseBean;
import com.torvenia.lznews.util.ReportDialog;
import com.torvenia.lznews.util.net.AsyncHttpClientUtil;
import com.torvenia.lznews.view.ColorFilterImageView;
import com.torvenia.lznews.vote.CommentActivity;
import com.torvenia.lznews.vote.CommentListActivity;
import com.torvenia.lznews.vote.ImagesAdapter;
import com.torvenia.lznews.vote.model.CommentBiz;
import com.torvenia.lznews.vote.model.CommentListBean;
import com.torvenia.lznews.vote.model.ReplyBean;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseExpandableListAdapter {
    private ReportDialog reportDialog;
    public Context context;
    public List<CommentListBean> commentList;//每一项数据
    /**
     * Points at the reply-count label of the most recently built comment group; each getGroupView
     * call overwrites it.
     */
    public TextView replay_number;
    /**
     * Bean of the last group getGroupView built. Until one is built, getChildrenCount reports a
     * single child.
     */
    public CommentListBean commentBean;
    private boolean flag = false;//为true时context是CommentListActivity，否则是VideoDetailActivity
    public CommentListAdapter(Context context,boolean flag) {
        this.context = context;
        this.flag = flag;
    }

    //返回父列表总个数
    @Override
    public int getGroupCount() {
        // Reports one group when there is no data so the empty layout still renders. For example,
        // null or 0 items gives 1, and 4 items gives 4.
        return (commentList == null || commentList.size() == 0) ? 1 : commentList.size();
    }

    //返回每个父列表下有多少个子列表
    @Override
    public int getChildrenCount(int groupPosition) {
        List<ReplyBean> mList = null;
        if (commentBean != null && commentList != null && groupPosition < commentList.size()) {
            // Checks commentBean, which getGroupView sets, and that commentList still holds
            // groupPosition.
            mList = commentList.get(groupPosition).ReplyList;
        }
        // The extra child is the top row at position 0, and replies start at 1. For example, 3
        // replies give 4 children; no replies give just the top row.
        return (mList == null || mList.size() == 0) ? 1 : mList.size()+1;
    }

    //返回父列表对应的对象
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    //返回子列表对应的对象
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    //返回父列表对应的视图对象
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        if (commentList == null || commentList.isEmpty()) {
            // The single placeholder group from getGroupCount lands here.
            view = View.inflate(context, R.layout.empty_layout, null);
        } else {
            commentBean = commentList.get(groupPosition);
            // Groups whose ID is the literal "Title" render as section headers. ID must be
            // non-null, or equals throws.
            if (commentBean.ID.equals("Title")) {
                view = View.inflate(context, R.layout.comment_center,null);
                View divider_line = view.findViewById(R.id.divider_line);
                // The header's divider is hidden when it is the first group, so the list does not
                // start with a line.
                divider_line.setVisibility((groupPosition == 0 ? View.GONE : View.VISIBLE));
            }else {
                view = View.inflate(context, R.layout.comment_list_group_layout, null);
                view.findViewById(R.id.top_line);//评论中第一个条目顶部线条
                ImageView ic_head = (ImageView)view.findViewById(R.id.ic_head);
                TextView nickname = (TextView)view.findViewById(R.id.nickname);
                LinearLayout dianzan = (LinearLayout)view.findViewById(R.id.dianzan);
                final TextView favourite_number = (TextView)view.findViewById(R.id.favourite_number);
                // When the static ColorFilterImageView.isFilter is set, the like count text is
                // forced to black.
                if(ColorFilterImageView.isFilter) {
                    favourite_number.setTextColor(Color.BLACK);
                }
                TextView comment_group = (TextView)view.findViewById(R.id.comment_group);
                TextView date = (TextView)view.findViewById(R.id.date);
                replay_number = (TextView)view.findViewById(R.id.replay_number);
                TextView commentreport = (TextView) view.findViewById(R.id.commentreport);
                GridView image_gridview = (GridView)view.findViewById(R.id.image_gridview);
                if(commentList != null && !commentList.isEmpty()){
                    commentBean = commentList.get(groupPosition);
                    // crossFade(0) loads the avatar with a zero-length fade.
                    Glide.with(context).load(commentBean.HeadUrl).crossFade(0).into(ic_head);
                    nickname.setText(commentBean.NickName);
                    // SupportCnt is kept as a String. initSupport parses it back to an int when
                    // incrementing.
                    favourite_number.setText(commentBean.SupportCnt);
                    comment_group.setText(commentBean.CommentContent);
                    date.setText(commentBean.CreateTime);
                    if (commentBean.Imgs != null && !commentBean.Imgs.isEmpty()) {
                        /**
                         * GridView展示内容
                         */
                        image_gridview.setVisibility(View.VISIBLE);
                        // Each row gets its own ImagesAdapter. mList is assigned after setAdapter,
                        // so notifyDataSetChanged is what makes the grid pick up the images.
                        final ImagesAdapter imagesAdapter = new ImagesAdapter(context);
                        image_gridview.setAdapter(imagesAdapter);
                        imagesAdapter.mList = commentBean.Imgs;
                        imagesAdapter.notifyDataSetChanged();
                        image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                CrashTrail.getInstance().onItemClickEnter(view, position, CommentListAdapter.class);
                                // Sends every image URL of this comment plus the tapped index, so
                                // CommentActivity receives the full set rather than one image.
                                ArrayList<String> imgsList = new ArrayList<>();
                                for (int i=0; i<imagesAdapter.mList.size(); i++){
                                    imgsList.add(imagesAdapter.mList.get(i).Img);
                                }
                                context.startActivity(new Intent(context,CommentActivity.class)
                                        .putStringArrayListExtra("imgsList",imgsList).putExtra("position",position));
                            }
                        });
                    }else {
                        image_gridview.setVisibility(View.GONE);
                    }
                    // Collapsed groups show the reply count: ReplyCnt "3" gives "3条回复>" and "0"
                    // gives "回复>". ReplyCnt must be non-null.
                    if (isExpanded) {
                        replay_number.setText("收起回复<");
                    } else {
                        replay_number.setText(commentBean.ReplyCnt.equals("0") ? "回复>" : commentBean.ReplyCnt + "条回复>");
                    }

                    commentreport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, CommentListAdapter.class);
                            // The ID is looked up in commentList at click time, because the
                            // commentBean field is overwritten as later groups are built.
                            dialogReport(commentList.get(groupPosition).ID);
                        }
                    });


                }

                dianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CommentListAdapter.class);
                        // Passes this row's count label so a successful like can update it in
                        // place.
                        initSupport(groupPosition,favourite_number);
                    }
                });
            }
        }
        return view;
    }

    //获取子列表对应的视图对象
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        if (commentList == null || commentList.size() == 0) {
            // Child of the placeholder group when there is no data.
            view = View.inflate(context, R.layout.empty_layout, null);
        } else {
            if (childPosition == 0) {
                view = View.inflate(context, R.layout.comment_list_child_top_layout, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, CommentListAdapter.class);
                        // flag decides the cast. A context of the other activity type throws
                        // ClassCastException on tap.
                        if (flag){
                            ((CommentListActivity) context).showPop(commentList.get(groupPosition).ID);
                        }else {
                            ((VideoDetailActivity) context).showPop(commentList.get(groupPosition).ID);
                        }
                        
                    }
                });
            } else {
                view = View.inflate(context, R.layout.comment_list_child_foot_item, null);
                TextView nickname = (TextView)view.findViewById(R.id.nickname);
                TextView reply_comment_time = (TextView)view.findViewById(R.id.reply_comment_time);
                TextView reply_comment_report = (TextView)view.findViewById(R.id.reply_comment_report);
                List<ReplyBean> mList = commentList.get(groupPosition).ReplyList;
                if (mList != null && !mList.isEmpty()) {
                    // Child positions from 1 map to reply indexes from 0, matching the +1 in
                    // getChildrenCount; for example, child 2 shows ReplyList.get(1). This local
                    // shadows the commentBean field.
                    ReplyBean commentBean = mList.get(childPosition-1);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(commentBean.NickName+"："+commentBean.CommentContent);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#949494"));
                    // Greys the nickname plus the full-width colon. The span end is
                    // NickName.length()+1, so "Ann：hi" colours chars 0 to 4, which is "Ann：".
                    ssb.setSpan(span,0,commentBean.NickName.length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    nickname.setText(ssb);
                    reply_comment_time.setText(commentBean.CreateTime);

                    reply_comment_report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, CommentListAdapter.class);
                            // Reads the reply ID from commentList at click time, with the same
                            // childPosition−1 offset.
                            dialogReport(commentList.get(groupPosition).ReplyList.get(childPosition - 1).ID);
                        }
                    });
                }
            }
        }
        return view;
    }


    //判断子条目是否可以点击
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; the top row and the report link handle their own clicks.
        return false;
    }

    /**
     * 点赞方法
     * @param groupPosition
     */
    public void initSupport(final int groupPosition, final TextView favourite_number) {
        CommentBiz.getInstance().obtainSupport(context, commentList.get(groupPosition).ID, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int status, String message, BaseBean obj) {
                // The server message is toasted whatever the status; only status 0 changes the
                // count.
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                if (status == 0){
                    // Increments the stored count and writes it back to the bean, so a rebuilt
                    // group shows the new value too. For example, "12" becomes 13 in both the bean
                    // and the label. SupportCnt must be numeric, or valueOf throws.
                    int supportCnt = Integer.valueOf(commentList.get(groupPosition).SupportCnt);
                    commentList.get(groupPosition).SupportCnt = String.valueOf(supportCnt+1);
                    favourite_number.setText(String.valueOf(supportCnt+1));
                }
            }
        });
    }


    public void dialogReport(String reportSourceID) {
        // Dismisses any earlier dialog first, so at most one report dialog from this adapter is
        // open.
        if (reportDialog != null) {
            reportDialog.dismiss();
            reportDialog = null;
        }

        reportDialog = new ReportDialog(context, 1, reportSourceID);
        reportDialog.show();
    }
}
