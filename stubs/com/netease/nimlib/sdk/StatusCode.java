/*
 * Stand-in for NIM's StatusCode: the state of a sign-in or of a chat-room session.
 */
package com.netease.nimlib.sdk;

/**
 * NIM's StatusCode has more values, such as KICKOUT.
 */
public enum StatusCode {
    UNLOGIN,
    NET_BROKEN,
    LOGINING,
    LOGINED
}
