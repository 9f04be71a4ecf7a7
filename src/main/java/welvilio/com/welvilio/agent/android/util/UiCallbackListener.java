/*
 * ComponentCallbacks2 that acts only on TRIM_MEMORY_UI_HIDDEN and forwards it to
 * ApplicationStateMonitor; the other levels and callbacks do nothing.
 */
package welvilio.com.welvilio.agent.android.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import welvilio.foreground.ApplicationStateMonitor;

/**
 * Tells the agent when the app's UI is hidden (the app went to the background).
 */
public final class UiCallbackListener implements ComponentCallbacks2 {

    public void onTrimMemory(int level) {
        // The exact-equality test ignores every other level, including the higher ones.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ApplicationStateMonitor.getInstance().onUiHidden();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }
}
