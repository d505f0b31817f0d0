/*
 * An item decoration that reserves DIVIDER_SIZE pixels after every item in getItemOffsets and
 * paints the drawable into that gap in onDraw, which runs before the items are drawn. Any
 * orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.calvomex.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 px line after each item of a list: under the item in a VERTICAL list, to its right in a
 * HORIZONTAL one (orientation as in LinearLayoutManager). The line is a colour or a drawable
 * resource.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_SIZE = 1;

    private final int orientation;
    private final Drawable divider;

    public RecycleViewDivider(Context context, int orientation, int colorOrDrawableRes) {
        this.orientation = orientation;
        // A colour resource becomes a colour drawable here; if this yields null, onDraw draws
        // nothing but the gap is still reserved.
        this.divider = ContextCompat.getDrawable(context, colorOrDrawableRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The space follows every item, the last one included.
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts just past the child's bottom margin, where the reserved gap begins, and
                // spans the list's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + DIVIDER_SIZE);
            } else {
                // Likewise starts past the right margin and spans the list's height inside its
                // padding.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + DIVIDER_SIZE, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
