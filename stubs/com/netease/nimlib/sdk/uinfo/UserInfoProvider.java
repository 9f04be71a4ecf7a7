/*
 * Stand-in for NIM's UserInfoProvider: where the SDK would look up the names shown in notifications.
 * The stand-in posts no notifications, so it asks nothing.
 */
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
}
