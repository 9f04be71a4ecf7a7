/*
 * Stand-in for the app's NIM helper PrivatizationConfig: the app key and servers of a private IM
 * deployment. The IM cloud cannot be had and no private deployment is configured, so both are absent
 * and the options keep their defaults.
 */
package com.netease.nim.config;

import com.netease.nimlib.sdk.ServerAddresses;

public class PrivatizationConfig {

    public static String getAppKey() {
        return null;
    }

    public static ServerAddresses getServerAddresses() {
        return null;
    }
}
