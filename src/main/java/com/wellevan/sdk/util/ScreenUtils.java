/*
 * Screen size and orientation, read from the display metrics of either a Context or the system
 * Resources.
 */
package com.wellevan.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight() {
        // No Context is needed, since the system Resources supply the metrics.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Only ORIENTATION_PORTRAIT counts; landscape or an undefined orientation returns false.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
