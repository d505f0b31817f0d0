package com.calvomex.chat.view.indicator.navigator.adapter;

import android.content.Context;

import com.calvomex.chat.view.indicator.IPagerIndicator;
import com.calvomex.chat.view.indicator.navigator.IPagerTitleView;

/**
 * Supplies CommonNavigator with its tab titles and the selected-tab mark.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The title of page index; it must be a View.
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * The mark under the selected title, a View too; null for none.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
