/*
 * View whose measured height is always the status bar height reported by DisplayUtil. Its width is
 * the size carried by the parent's width spec.
 */
package com.calvomex.baselibrary.core.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;

class SystemStatusBar extends View {
    public SystemStatusBar(Context context) {
        super(context);
    }

    public SystemStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SystemStatusBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored entirely, and the width spec's mode is not consulted.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), DisplayUtil.getStatusBarHeight(getContext()));
    }
}
