package com.calvomex.chat.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of one screen: a bar that lets the window background show through, with dark or
 * light icons. Called before the screen sets its layout.
 */
public class StatusBarUtils {

    protected final Activity activity;

    protected StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    /**
     * Makes the status bar transparent.
     */
    public StatusBarUtils init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        return this;
    }

    /**
     * Dark icons and text in the status bar when dark is true, light ones otherwise (Android 6.0
     * and later).
     */
    public void setStatusTextColor(boolean dark, Activity activity) {
        SmoothSwitchScreenUtil.setColor(activity, dark);
    }
}
