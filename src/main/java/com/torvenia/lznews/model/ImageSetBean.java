/*
 * Picture-set article payload: slide contents, related news, counts, and 0/1 flags for favourite,
 * commenting and like state.
 */
package com.torvenia.lznews.model;

import com.torvenia.lznews.activity.news.model.NewListBean;

import java.util.ArrayList;

/**
 * 图集
 */
public class ImageSetBean extends BaseBean {

	public int LikeCount;
	public ArrayList<ImageSetContentBean> contents;
	public String Href;
	public String Title;
	public ArrayList<NewListBean> relatedList;
	public NewListBean imageInfo;
	public int CommentCount;  //文章评论总数
	public int IsFavourited; //是否收藏（0：未收藏，1：已收藏）
	public int Commentable; //是否允许评论（0：不允许，1：允许）

    public int CanLike; // 1：  可以被赞，0：不允许
    public int Liked; // 1：已经赞过；0：然后没赞过


}
