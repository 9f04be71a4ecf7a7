/*
 * Detail of one live or recorded video item, with public fields named exactly as the server's JSON
 * keys so Gson can fill them. obtainVideoLiveDetail parses the Data object into it, then fills
 * HDLives separately from the HDLivePiece array.
 */
package com.torvenia.lznews.activity.videolive.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.ArrayList;

public class VideoLiveBean extends BaseBean{
	public String ID;
	public String ThumbUrl;
	public String Title;
	public String RoomStatus;
	public String LiveUrl;
	public String TextliveUrl;
	public String VodUrl;
	public String Summary;
	public String Href;

    public String LiveStartTime;
    public String NetEaseRoomID;
    public String ArticleContent;
    public int Commentable;
    public int StartTime;
    public int Type;
    public String UserID;
    public String Footer;
    public String FooterColor;
    public int VisitCountDisplay;
    public String UserName;
    public String UserPortrait;
    public String Href4live;

    public ArrayList<VideoLiveBean> HDLives;
}
