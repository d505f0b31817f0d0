/*
 * Builds its views from the adapter: a horizontal scroll view around a frame that holds a row of
 * title views with the adapter's indicator view laid over them. The views are rebuilt when the
 * navigator is attached to a MagicIndicator, and by each setAdapter once a parent exists. Pager
 * scrolls move the indicator and scroll the row so that the interpolated centre of the titles
 * stays at scrollPivotX of the width. Selections recolour the titles through IPagerTitleView and
 * snap the indicator to the page, and selectedIndex carries the selected tab across rebuilds.
 */
package com.calvomex.chat.view.indicator.navigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calvomex.chat.view.indicator.IPagerIndicator;
import com.calvomex.chat.view.indicator.navigator.adapter.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from its adapter, scrollable when they do not fit, with the adapter's mark
 * under the selected one. A MagicIndicator shows it and passes it the pager's events.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    /**
     * 0.5 keeps the selected title centred; 0 keeps it at the left edge.
     */
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<View> titleViews = new ArrayList<>();
    private int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Where the selected title is kept when the row scrolls, as a fraction of the width from the
     * left.
     */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * Without a parent the build waits for onAttachToMagicIndicator, which runs once the navigator
     * is added.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (getParent() != null) {
            build();
        }
    }

    /**
     * Called by MagicIndicator.setNavigator.
     */
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        // Starts from empty so a rebuild keeps no views or indicator from the previous adapter.
        removeAllViews();
        titleViews.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Cast to View, so a title that is not a View throws ClassCastException here.
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleViews.add(title);
        }
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            // Added after the titles so it is drawn over them, and given the same list that pager
            // positions index.
            content.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            indicator.onPositionDataProvide(titleViews);
        }
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reselects the previous tab, or the first one on the first build. selectedIndex is reset
        // first because onPageSelected ignores a position equal to it, which would leave the new
        // titles uncoloured.
        int selected = selectedIndex < 0 ? 0 : selectedIndex;
        selectedIndex = -1;
        onPageSelected(selected);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Centre example: width 400, pivot 0.5, centres 150 and 250 at offset 0.5 give a centre of
        // 200 and a scroll x of 0; the scroll view clamps values outside its range.
        if (scrollView != null && position >= 0 && position < titleViews.size()) {
            View current = titleViews.get(position);
            View next = titleViews.get(Math.min(position + 1, titleViews.size() - 1));
            float currentCenter = (current.getLeft() + current.getRight()) / 2f;
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
            scrollView.scrollTo((int) (center - getWidth() * scrollPivotX), 0);
        }
    }

    public void onPageSelected(int position) {
        // Positions out of range, including every position while no titles exist, are ignored.
        if (position == selectedIndex || position < 0 || position >= titleViews.size()) {
            return;
        }
        selectedIndex = position;
        for (int i = 0; i < titleViews.size(); i++) {
            // Every title must implement IPagerTitleView, which the adapter's return type
            // guarantees.
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                title.onSelected(i, titleViews.size());
            } else {
                title.onDeselected(i, titleViews.size());
            }
        }
        if (indicator != null) {
            // Snaps the indicator to the selected page with no offset, so it is placed correctly
            // even without scroll events.
            indicator.onPageScrolled(position, 0, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
