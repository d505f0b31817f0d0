package com.calvomex.baselibrary.widget.pagerecycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps a horizontal grid a whole page (row x column cells) at a time.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private int mRow = 1;
    private int mColumn = 1;

    public GridPagerSnapHelper setRow(int row) {
        mRow = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        mColumn = column;
        return this;
    }

    private int pageSize() {
        return Math.max(1, mRow * mColumn);
    }

    /**
     * Distance to the start of the view's page, or of the next page when more than half of the
     * view's page has scrolled out. Cells run down the rows first, so a cell's column in its page
     * is (position % pageSize) / row.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            int cellWidth = layoutManager.getDecoratedMeasuredWidth(targetView);
            int column = (layoutManager.getPosition(targetView) % pageSize()) / Math.max(1, mRow);
            int pageLeft = layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft() - column * cellWidth;
            if (pageLeft < -mColumn * cellWidth / 2) {
                pageLeft += mColumn * cellWidth;
            }
            out[0] = pageLeft;
        }
        return out;
    }

    /**
     * The first cell in view; calculateDistanceToFinalSnap finds its page from it.
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snap = null;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (snap == null || layoutManager.getPosition(child) < layoutManager.getPosition(snap)) {
                snap = child;
            }
        }
        return snap;
    }

    /**
     * A fling goes to the next page (forward) or back to the start of the page in view.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int count = layoutManager.getItemCount();
        if (count == 0 || layoutManager.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int page = layoutManager.getPosition(findSnapView(layoutManager)) / pageSize();
        if (velocityX > 0) {
            page++;
        }
        int target = page * pageSize();
        return target < count ? target : (count - 1) / pageSize() * pageSize();
    }
}
