package com.calvomex.chat.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.widget.smarttab.SmartTabLayout;
import com.calvomex.chat.R;
import com.calvomex.chat.adapter.TabAdapter;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.activity.PhoneLoginActivity;
import com.calvomex.chat.ui.activity.SearchActivity;
import com.calvomex.chat.utils.ClickUtil;

/**
 * app首页的直播列表页面
 */
public class LiveFragment extends BaseFragment implements View.OnClickListener{

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private EditText input_search_text;
    private TabAdapter adapter;
    private LinearLayout search_layout;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_live;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        tabLayout = (SmartTabLayout) mRootView.findViewById(R.id.live_list_tab);
        viewPager = (ViewPager) mRootView.findViewById(R.id.live_list_viewpager);
        search_layout = (LinearLayout) mRootView.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        input_search_text = (EditText) mRootView.findViewById(R.id.input_search_text);
        input_search_text .setOnClickListener(this);

        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(LiveListFragment.newInstance(getString(R.string.follow_list), 0), getString(R.string.follow_list));
        adapter.addFragment(new HotFragment(), getString(R.string.hot_list));
        adapter.addFragment(LiveListFragment.newInstance(getString(R.string.new_list), 0), getString(R.string.new_list));

        viewPager.setAdapter(adapter);
        //viewPager绑定到tab上，手指一滑动，就会切换tab
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(1);


    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.input_search_text:
            case R.id.search_layout:
                if (UserManager.ins().isLogin())
                {
                    SearchActivity.start(getActivity(), 0);
                }
                else
                {
                    PhoneLoginActivity.start(getActivity());
                }
                break;
        }
    }


}
