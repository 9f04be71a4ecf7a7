/*
 * Stand-in for NIM's ChatRoomKickOutEvent: the client was put out of a chat room, and why.
 */
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {

    /**
     * This stub has only this reason; NIM's enum lists several more.
     */
    public enum ChatRoomKickOutReason {
        /** Another account signed in on this client. */
        KICK_OUT_BY_CONFLICT_LOGIN
    }

    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(ChatRoomKickOutReason reason) {
        this.reason = reason;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
