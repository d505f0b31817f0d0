/*
 * setCount rebuilds the dots from scratch and selects the first. onItemSelect gives every child a
 * fresh oval drawable, so an out-of-range or negative position just leaves all dots grey.
 */
package com.calvomex.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots: setCount makes them, onItemSelect highlights one.
 */
public class SlidingIndicator extends LinearLayout {

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        // Dots are 6 dp square with half that as margin on each side; at density 2 that is a 12 px
        // dot with 6 px either side, 24 px per dot.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        onItemSelect(0);
    }

    public void onItemSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0xff888888);
            getChildAt(i).setBackground(dot);
        }
    }
}
