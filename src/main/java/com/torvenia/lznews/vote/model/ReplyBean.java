/*
 * Gson target for one reply in a comment's ReplyList; unlike CommentListBean, its GlobalID, Pid,
 * UID and counts are ints.
 */
package com.torvenia.lznews.vote.model;

import com.torvenia.lznews.model.BaseBean;

/**
 * 回复实体类
 */
public class ReplyBean extends BaseBean {
    public String ID;
    public int GlobalID;
    public int Pid;
    public int UID;
    public String CommentContent;
    public int ReplyCnt;
    public String CreateTime;
    public int SupportCnt;
    public String NickName;
    public String HeadUrl;
}
