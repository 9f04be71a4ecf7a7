/*
 * Stand-in for the app's NIM helper NimMsgUtils, written from its caller (LiveVideoActivity) and the
 * readers of chat messages (LiveVideoActivity, ChatAdapter): sends a live-room message as a JSON
 * content {type, message, nickname, userimage, photourls, sourceid, streamid, playtime} to the chat
 * room and returns it.
 */
package com.netease.nim.biz;

import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.torvenia.lznews.activity.me.model.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NimMsgUtils {

    private static final String TAG = "NimMsgUtils";

    private static NimMsgUtils instance;

    public static synchronized NimMsgUtils getInstance() {
        if (instance == null) {
            instance = new NimMsgUtils();
        }
        return instance;
    }

    /**
     * type: 1 chat text, 2 prize, 3 flower, 1011 entered; playTime in seconds of the stream
     * streamId (the one playing in live room sourceId).
     */
    public IMMessage sendMsg(String roomId, String sourceId, String streamId, int type, int playTime, String content) {
        JSONObject object = new JSONObject();
        try {
            UserInfoBean user = currentUser();
            object.put("type", type);
            object.put("message", content);
            object.put("nickname", user == null ? null : user.username);
            object.put("userimage", user == null ? null : user.head_pic);
            object.put("photourls", "");
            object.put("sourceid", sourceId);
            object.put("streamid", streamId);
            object.put("playtime", playTime);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.custom, object.toString());
        if (!NIMClient.getService(ChatRoomService.class).sendMessage(message, false)) {
            Log.w(TAG, "not in chat room " + roomId);
        }
        return message;
    }

    private static UserInfoBean currentUser() {
        return com.torvenia.lznews.application.MyApplication.userInfoBean;
    }
}
