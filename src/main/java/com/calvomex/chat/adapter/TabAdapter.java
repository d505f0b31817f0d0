/*
 * Backs a ViewPager with pages and titles held in two parallel lists. addFragment appends to both,
 * so index i in each list belongs to the same page. The adapter never calls notifyDataSetChanged
 * itself, so pages added after it is attached are not announced to the pager.
 */
package com.calvomex.chat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的页面和标题,按addFragment的顺序排列
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mTitleList = new ArrayList<>();

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the added pages throws IndexOutOfBoundsException, just as getItem
        // does.
        return mTitleList.get(position);
    }
}
