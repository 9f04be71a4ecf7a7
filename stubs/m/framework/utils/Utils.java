/*
 * Stand-in for ShareSDK's m.framework.utils.Utils: the one helper the app calls (dp to pixels).
 */
package m.framework.utils;

import android.content.Context;

public class Utils {

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
