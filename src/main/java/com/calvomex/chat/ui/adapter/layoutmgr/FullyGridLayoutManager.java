package com.calvomex.chat.ui.adapter.layoutmgr;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that measures all its rows, so it can sit inside a scrolling form at its full height
 * (GridLayoutManager measures itself that way).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
