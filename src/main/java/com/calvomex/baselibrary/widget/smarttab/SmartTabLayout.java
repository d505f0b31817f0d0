/*
 * Builds one equally weighted text tab per adapter page in a horizontal LinearLayout and keeps the
 * selection in step with the ViewPager both ways. A tap calls setCurrentItem, and the pager's
 * onPageSelected calls selectTab, which recolors every tab and scrolls the chosen one toward the
 * center. setViewPager reads the adapter at call time, so it must come after the pager has one;
 * calling it again rebuilds the tabs.
 */
package com.calvomex.baselibrary.widget.smarttab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable strip with one tab per pager page, titled by the adapter's page titles. A tap on a
 * tab shows its page; the tab of the shown page is highlighted.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#ff4081");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final LinearLayout mTabStrip;

    /**
     * A single listener instance is kept so setViewPager can remove it before adding it. This
     * stops repeated calls from registering it twice on the same pager.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the visible width, so the weighted tabs share that
        // width when they fit.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager viewPager) {
        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the strip's width equally among the tabs.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.removeOnPageChangeListener(mPageChangeListener);
        viewPager.addOnPageChangeListener(mPageChangeListener);
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == position);
        }
        // ViewGroup.getChildAt returns null for an index outside the strip, such as any index when
        // there are no tabs, so nothing scrolls then.
        View selected = mTabStrip.getChildAt(position);
        if (selected != null) {
            // Centers the tab: a tab at left 500 and 200 wide, in a 400 px view, gives 500 - (400
            // - 200) / 2 = 400. HorizontalScrollView clamps targets outside its scroll range.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
