/*
 * Connects a ViewPager to a MagicIndicator by registering a page change listener that passes each
 * scroll, selection and scroll-state event straight through. Each call adds another listener, and
 * none is removed here.
 */
package com.calvomex.chat.view.indicator.tool;

import androidx.viewpager.widget.ViewPager;

import com.calvomex.chat.view.indicator.MagicIndicator;

public class ViewPagerHelper {

    /**
     * Makes the indicator follow the pager's page changes.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener keeps a reference to the indicator for as long as the pager holds the
        // listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
