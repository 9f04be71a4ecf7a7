/*
 * Stand-in for NIM's IMMessage: what the app reads of a message.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public interface IMMessage {

    MsgTypeEnum getMsgType();

    MsgAttachment getAttachment();
}
