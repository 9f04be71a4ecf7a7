/*
 * Stand-in for JPush's CustomPushNotificationBuilder: the layout a push notification is shown with.
 * Taken by JPushInterface; no push arrives to be shown.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public int layoutIconDrawable;
    public String developerArg0;

    /**
     * This stub ignores every constructor argument, unlike JPush, which builds notifications from
     * the given layout and view ids.
     */
    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
    }
}
