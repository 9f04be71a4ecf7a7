/*
 * Stand-in for NIM's NimUserInfo: an IM user's profile. The app only keeps a map of them.
 */
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {
}
