/*
 * Shows a non-cancelable dialog on the topmost activity with the given message. Its positive
 * button opens this app's system settings page; its negative button only closes the dialog.
 */
package com.calvomex.chat.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;

public class DialogHelper {

    /**
     * 权限被永久拒绝时,在最上层页面提示用户去应用设置里开启
     */
    public static void showOpenAppSettingDialog2(String message) {
        Activity topActivity = ActivityUtils.getTopActivity();
        // Without a live activity there is no window to show the dialog in, so nothing is shown.
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(topActivity)
                .setTitle("权限提示")
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> PermissionUtils.launchAppDetailsSettings())
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }
}
