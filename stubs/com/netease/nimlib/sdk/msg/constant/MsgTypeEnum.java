/*
 * Stand-in for NIM's MsgTypeEnum: the kinds of message the app tells apart.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    /**
     * NIM's enum has many more kinds, such as image and audio.
     */
    text,
    custom,
    notification
}
