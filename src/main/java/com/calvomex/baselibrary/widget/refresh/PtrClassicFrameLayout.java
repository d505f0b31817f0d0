package com.calvomex.baselibrary.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame that the layouts use; the screens give it a FrameHeader.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
