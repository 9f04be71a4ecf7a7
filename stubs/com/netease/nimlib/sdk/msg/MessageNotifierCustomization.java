/*
 * Stand-in for NIM's MessageNotifierCustomization: the texts of a message notification (null: the
 * default). The stand-in posts no notifications.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {

    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}
