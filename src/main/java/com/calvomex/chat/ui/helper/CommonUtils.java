/*
 * Screen-size helpers: dp2px hands off to DensityUtils, so both give the same rounding, and
 * getScreenWidth reads the current display metrics.
 */
package com.calvomex.chat.ui.helper;

import android.content.Context;

import com.calvomex.chat.utils.DensityUtils;

public class CommonUtils {

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
