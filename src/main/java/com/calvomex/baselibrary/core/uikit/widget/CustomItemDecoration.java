/*
 * getItemOffsets reserves a band below every child and onDraw fills that same band, so both rely
 * on the one mDividerSpace value. A single paint colour is shared by all rows.
 */
package com.calvomex.baselibrary.core.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of dividerSpace px under each item and paints it in dividerColor (1 px light grey
 * unless set).
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private int mDividerSpace = 1;
    private final Paint mPaint = new Paint();

    public CustomItemDecoration(Context context) {
        mPaint.setColor(Color.parseColor("#e5e5e5"));
    }

    public void setDividerSpace(int dividerSpace) {
        mDividerSpace = dividerSpace;
    }

    public void setDividerColor(int dividerColor) {
        mPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the last item also gets a gap below it; for example,
        // setDividerSpace(2) adds 2 px under each row.
        outRect.set(0, 0, 0, mDividerSpace);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, each divider starting at the child's bottom edge as
        // reported by getBottom.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerSpace, mPaint);
        }
    }
}
