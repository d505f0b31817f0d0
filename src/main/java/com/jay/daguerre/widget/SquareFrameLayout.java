/*
 * Frame layout whose height is measured under the same constraint as its width.
 */
package com.jay.daguerre.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout{

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width spec, passing it for both dimensions makes the height equal to the
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
