/*
 * Serves a fixed list of ready-made views to a ViewPager, with optional titles read by position
 * from a parallel array. Each page's view is also its key object, so adding, matching and removing
 * pages all work on the same instances.
 */
package com.calvomex.baselibrary.core.uikit.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> mPageViews;
    private String[] titles;

    public ViewPagerAdapter(List<T> mPageViews) {
        this.mPageViews = mPageViews;
    }

    public ViewPagerAdapter(List<T> mPageViews, String[] titles) {
        this(mPageViews);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mPageViews == null ? 0 : mPageViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return super.getPageTitle(position);
        }
        // titles needs at least getCount() entries, or this lookup throws an index error.
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps PagerAdapter's default, so notifyDataSetChanged does not rebuild pages already
        // created.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mPageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mPageViews.get(position));
        // The view itself is returned as the key, which isViewFromObject then matches by identity.
        return mPageViews.get(position);
    }

}
