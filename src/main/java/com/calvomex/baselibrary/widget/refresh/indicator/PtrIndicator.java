package com.calvomex.baselibrary.widget.refresh.indicator;

/**
 * How far the content is pulled down, and how far it must be pulled to refresh.
 */
public class PtrIndicator {

    private int mCurrentPos;
    private int mOffsetToRefresh;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setCurrentPos(int currentPos) {
        mCurrentPos = currentPos;
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public void setOffsetToRefresh(int offsetToRefresh) {
        mOffsetToRefresh = offsetToRefresh;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mOffsetToRefresh;
    }
}
