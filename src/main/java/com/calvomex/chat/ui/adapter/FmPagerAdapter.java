/*
 * Pages through a fixed list of fragments handed in by the caller; a null or empty list gives zero
 * pages.
 */
package com.calvomex.chat.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FmPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public FmPagerAdapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        this.fragmentList = list;
    }

    @Override
    public int getCount() {
        if(fragmentList != null && !fragmentList.isEmpty()){
            return this.fragmentList.size();
        }else{
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes the list directly; the pager asks only for positions below getCount, so a null
        // list is never read here.
        return this.fragmentList.get(position);
    }
}
