/*
 * Shows the message screen as two pages under a tab bar: MessageFragment first and MoShengFragment
 * second. Each tab takes its title from titles at the same index.
 */
package com.calvomex.chat.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.adapter.FmPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 消息主界面:好友会话(含系统消息入口)和陌生人会话两页
 */
public class MessageNewFragment extends BaseFragment {

    private ViewPager mViewPager;
    private String[] titles = {"好友", "陌生人"};

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message_new;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        mViewPager = mRootView.findViewById(R.id.viewpager_);
        TabLayout tabLayout = mRootView.findViewById(R.id.tab_layout);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MessageFragment());
        fragments.add(new MoShengFragment());
        // The child fragment manager ties both pages to this fragment rather than to the activity.
        mViewPager.setAdapter(new FmPagerAdapter(fragments, getChildFragmentManager()));
        // With false, the tabs are not rebuilt when the adapter changes, so the titles set below
        // stay.
        tabLayout.setupWithViewPager(mViewPager, false);
        for (int i = 0; i < titles.length; i++) {
            // setupWithViewPager makes one tab per page. titles must match the pages in count and
            // order, or getTabAt returns null here.
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }
}
