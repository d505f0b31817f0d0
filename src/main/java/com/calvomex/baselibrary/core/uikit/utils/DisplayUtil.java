/*
 * Static helpers that read the system Resources, not an activity's, so the results ignore any
 * per-context configuration.
 */
package com.calvomex.baselibrary.core.uikit.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and dp conversion, from the system display metrics.
 */
public class DisplayUtil {

    public static int dip2px(double dp) {
        // Adding 0.5 before the int cast rounds to the nearest value: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
