/*
 * Gson target for one comment in the list response; fields mirror the JSON keys, Imgs and
 * ReplyList hold nested images and replies, and support starts false.
 */
package com.torvenia.lznews.vote.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.List;

public class CommentListBean extends BaseBean {
    public String ID;
    public String CommentContent;
    public String CreateTime;
    public String GlobalID;
    public int OrderIndex;
    public String Pid;
    public String ReplyCnt;
    public String UID;
    public String NickName;
    public String HeadUrl;
    public Boolean support = false;
    public String SupportCnt;
    public String PointChangeMessage;

    public List<String> imgList;
    public List<Imgs> Imgs;
    public List<ReplyBean> ReplyList;
}
