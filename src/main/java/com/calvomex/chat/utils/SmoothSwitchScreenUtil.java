package com.calvomex.chat.utils;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

public class SmoothSwitchScreenUtil {

    /**
     * Keeps the layout where it is when the screen enters or leaves full screen (video, photo
     * preview), so the content does not jump by the status bar's height.
     */
    public static void smoothSwitchScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark status bar icons when dark is true, light ones otherwise (Android 6.0 and later).
     */
    public static void setColor(Activity activity, boolean dark) {
        BarUtils.setStatusBarLightMode(activity, dark);
    }
}
