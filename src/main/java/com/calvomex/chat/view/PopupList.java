/*
 * Builds a row of text items on a rounded, translucent background and shows it in a focusable
 * PopupWindow centred above an anchor view. bind asks the listener first, then creates a new
 * layout and window for that call and stores the window in popupWindow. Each item's click handler
 * dismisses that window before it reports the tapped index. The listener is told 0 as the context
 * position, and the anchor is passed as both the adapter view and the context view.
 */
package com.calvomex.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A dark bubble menu of text items (copy, delete...) shown above a long-pressed view.
 */
public class PopupList {

    private final Context context;
    /**
     * Replaced by each bind; the click handlers read this field when tapped, so they dismiss the
     * most recently shown window.
     */
    private PopupWindow popupWindow;

    public PopupList(Context context) {
        this.context = context;
    }

    /**
     * Shows the items above the anchor at once, if the listener agrees; a tap on an item closes
     * the menu and reports the item's index.
     */
    public void bind(final View anchor, List<String> items, final PopupListListener listener) {
        // Nothing to show, or the anchor has no window token, without which a popup cannot be
        // shown; in these cases the listener is not asked.
        if (items == null || items.isEmpty() || anchor.getWindowToken() == null) {
            return;
        }
        // With a null listener the menu opens; otherwise the listener can keep it closed.
        if (listener != null && !listener.showPopupList(anchor, anchor, 0)) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(6));
        layout.setBackground(background);
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#66FFFFFF"));
                layout.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(14), dp(8), dp(14), dp(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onPopupListClick(anchor, 0, position);
                    }
                }
            });
            layout.addView(item);
        }
        // Measured without bounds so the menu's size is known before it is shown, because the
        // offsets below need it.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Centres the menu over the anchor and lifts it from below the anchor to just above it: an
        // anchor of 300x100 px and a menu of 200x60 px give xOff 50 and yOff -160, so the menu's
        // bottom meets the anchor's top.
        int xOff = (anchor.getWidth() - layout.getMeasuredWidth()) / 2;
        int yOff = -(anchor.getHeight() + layout.getMeasuredHeight());
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Converts dp to pixels for the screen density, truncating the fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface PopupListListener {
        /**
         * Asked before the menu opens; false keeps it closed.
         */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }
}
