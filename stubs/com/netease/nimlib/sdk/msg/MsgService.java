/*
 * Stand-in for NIM's MsgService: takes the filter the app registers for one-to-one and team
 * messages. The stand-in carries chat-room messages only, so no message is put to it.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.team.model.IMMessageFilter;

public class MsgService {

    public MsgService() {
    }

    /**
     * Ignores the filter; NIM applies it to incoming messages.
     */
    public void registerIMMessageFilter(IMMessageFilter filter) {
    }
}
