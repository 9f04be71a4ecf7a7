/*
 * Stand-in for NIM's TeamFieldEnum: the team fields the app looks for.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    ICON
}
