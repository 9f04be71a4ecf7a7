/*
 * Plain data holder for one reply in a live room's danmaku stream. The inline comments give the
 * JSON key each public field matches.
 */
package com.torvenia.lznews.activity.videolive.model;

import com.torvenia.lznews.model.BaseBean;

public class DanmuReplyBean extends BaseBean{
	public String ID;// "ID:"弹幕ID
	public String RoomID;// "RoomID":房间ID
	public String StreamID;// "StreamID":流ID
	public String StreamTime;// "StreamTime":弹幕发表时间
	public String Name;// "Name":弹幕发表者姓名
	public String Text;// "Text":弹幕内容
	public int Type;// "Type":弹幕类型1文字
	public String UID;// "UID":弹幕发表者ID
	public String Avatar;// "Avatar":弹幕发表者头像
	public int Status;// "Status":弹幕发表状态1成功
	public String CommentID;
}
