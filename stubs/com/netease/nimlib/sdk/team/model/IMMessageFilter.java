/*
 * Stand-in for NIM's IMMessageFilter: tells which incoming messages are dropped.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {

    boolean shouldIgnore(IMMessage message);
}
