/*
 * Stand-in for the Mato acceleration proxy's Proxy. The acceleration network cannot be had, so web
 * views are not routed through it: they load directly.
 */
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

    public static void supportWebview(Context context) {
    }
}
