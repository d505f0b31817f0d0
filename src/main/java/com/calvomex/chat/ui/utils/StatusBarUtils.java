package com.calvomex.chat.ui.utils;

import android.app.Activity;

/**
 * The status bar helper under the name the ui screens import; all of it is
 * com.calvomex.chat.utils.StatusBarUtils.
 */
public class StatusBarUtils extends com.calvomex.chat.utils.StatusBarUtils {

    protected StatusBarUtils(Activity activity) {
        super(activity);
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }
}
