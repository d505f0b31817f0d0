package com.calvomex.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The rolling list of AutoPollLeftRecyclerView with the content moving to the right. As that
 * needs items on the left, a list still at its start first jumps to the middle of its adapter.
 */
public class AutoPollRightRecyclerView extends AutoPollLeftRecyclerView {

    public AutoPollRightRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int scrollStep() {
        return -STEP;
    }

    @Override
    public void startRoll() {
        if (getAdapter() != null && getAdapter().getItemCount() > 1 && !canScrollHorizontally(-1)) {
            scrollToPosition(getAdapter().getItemCount() / 2);
        }
        super.startRoll();
    }
}
