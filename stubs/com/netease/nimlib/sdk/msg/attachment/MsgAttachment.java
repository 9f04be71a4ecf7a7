/*
 * Stand-in for NIM's MsgAttachment: what a message carries besides its text.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}
