/*
 * Stand-in for NIM's ChatRoomMessage: a message of a chat room (its session id is the room id).
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage implements IMMessage {

    private final String roomId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final long time;

    public ChatRoomMessage(String roomId, MsgTypeEnum msgType, String content) {
        this.roomId = roomId;
        this.msgType = msgType;
        this.content = content;
        this.time = System.currentTimeMillis();
    }

    public String getSessionId() {
        return roomId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    /** When the message was made, in milliseconds. */
    public long getTime() {
        // Stamped when this object is built; NIM gives the message's own time.
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        // Always null in this stub; NIM returns the attachment of custom and notification
        // messages.
        return null;
    }
}
