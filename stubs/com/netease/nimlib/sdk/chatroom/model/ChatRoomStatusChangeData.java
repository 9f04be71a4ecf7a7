/*
 * Stand-in for NIM's ChatRoomStatusChangeData: a chat room session's new status.
 */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

public class ChatRoomStatusChangeData {

    public StatusCode status;
    public String roomId;

    public ChatRoomStatusChangeData(StatusCode status, String roomId) {
        this.status = status;
        this.roomId = roomId;
    }
}
