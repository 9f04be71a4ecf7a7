/*
 * Carries one live-interaction message. The type field holds one of the MSG_TYPE codes, and the
 * remaining fields carry the sender and the text. AvodUtils.obtainReply fills type, userid, pic,
 * name, msg and ID from each chat entry.
 */
package com.torvenia.lznews.activity.videolive.model;

import com.torvenia.lznews.model.BaseBean;

import java.util.ArrayList;

public class LiveInteractMsgBean extends BaseBean{
	private static final long serialVersionUID = 1L;
	public static final int MSG_TYPE_LOGIN = 1011;
	public static final int MSG_TYPE_AUTH_LOGIN = 1088;

    public static final int MSG_TYPE_PEOPLE = 2021;
    public static final int MSG_TYPE_FLOEWR = 3;
    public static final int MSG_TYPE_PRISED = 2;
    public static final int MSG_TYPE_CHANGE_LIVE = 60011;
    public static final int MSG_TYPE_TEXT = 1;

	public int type;
	public String roomid;
	public String userid;
	public String name;
	public String pic;
	public String msg;
	public String avid;
	public String ID;
    public ArrayList<VideoLiveBean> lives;
}
