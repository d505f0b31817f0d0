/*
 * Callback asked whether a pull-to-refresh frame may start refreshing, then told when refresh
 * begins.
 */
package com.calvomex.baselibrary.widget.refresh;

import android.view.View;

public interface PtrHandler {

    /**
     * 检查是否可以执行刷新
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * 刷新
     */
    void onRefreshBegin(final PtrFrameLayout frame);
}
