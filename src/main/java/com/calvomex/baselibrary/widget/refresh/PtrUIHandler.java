package com.calvomex.baselibrary.widget.refresh;

import com.calvomex.baselibrary.widget.refresh.indicator.PtrIndicator;

/**
 * UI callbacks for a PtrFrameLayout header. The status given to onUIPositionChange lets a header
 * draw differently while preparing, loading or completed.
 */
public interface PtrUIHandler {

    /**
     * 当mPtrIndicator完成重置或刚开始刷新
     *
     * @param frame
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * 当刷新开始前
     *
     * @param frame
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * 当刷新开始
     *
     * @param frame
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 当刷新完成
     *
     * @param frame
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 当位置改变时
     *
     * @param frame
     * @param isUnderTouch 是否在touch状态（提起手指后该值为false）
     * @param status       如下状态之一: PTR_STATUS_PREPARE,PTR_STATUS_LOADING,PTR_STATUS_COMPLETE.
     * @param ptrIndicator
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
