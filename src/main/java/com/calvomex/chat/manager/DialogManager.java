/*
 * A singleton built on the first ins() call through the holder class; it tracks the loading dialog
 * it last showed.
 */
package com.calvomex.chat.manager;

import android.content.Context;

import com.calvomex.baselibrary.dialog.LoadingDialog;

public class DialogManager {
    private LoadingDialog mLoadingDialog;

    private DialogManager() {

    }

    public static DialogManager ins() {
        return DialogManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static DialogManager instance = new DialogManager();
    }

    public void showLoading(Context context, String msg) {
        // Each call puts a new dialog in the field, so hideLoading reaches only the most recent
        // one.
        mLoadingDialog = new LoadingDialog(context);
        // 点击空白不可取消
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // 需要显示的内容
        mLoadingDialog.setContent(msg);
        mLoadingDialog.show();
    }

    /**
     * 隐藏
     */
    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
