/*
 * Serves a fixed list of ready-made fragments by index. The list and the titles array are kept as
 * passed, so the page count follows the list's current size, and titles are looked up by the same
 * position.
 */
package com.calvomex.baselibrary.core.uikit.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of ready-made fragments, with optional titles (one per page, or null).
 */
public class FragmentViewPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> mFragments;
    private String[] titles;

    public FragmentViewPagerAdapter(FragmentManager fm, String[] titles, List<T> fragments) {
        super(fm);
        this.titles = titles;
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return super.getPageTitle(position);
        }
        // titles must have at least getCount() entries; a shorter array throws
        // ArrayIndexOutOfBoundsException for the later pages.
        return titles[position];
    }
}
