/*
 * Stand-in for NIM's ServerAddresses: the servers of a private IM deployment. None is configured
 * (see com.netease.nim.config.PrivatizationConfig).
 */
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
