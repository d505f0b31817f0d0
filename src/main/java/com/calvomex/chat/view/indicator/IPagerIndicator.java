package com.calvomex.chat.view.indicator;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected tab title; CommonNavigator lays it over its titles.
 */
public interface IPagerIndicator {

    /**
     * The title views, in page order, once they are laid out.
     */
    void onPositionDataProvide(List<View> titleViews);

    /**
     * Follows the pager between page position and the next one.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
