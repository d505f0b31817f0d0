/*
 * Hosts three LiveListFragment pages in a ViewPager tied to a SmartTabLayout, each built from its
 * tab title and the realnameAuthState passed in. start puts the starting tab index and that state
 * into the intent; getIntentValue reads the state before bindView builds the fragments, and
 * bindView then selects the tab named by "index". The back ripple calls onBackPressed unless
 * ClickUtil reports a fast double click.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.widget.smarttab.SmartTabLayout;
import com.calvomex.chat.R;
import com.calvomex.chat.adapter.TabAdapter;
import com.calvomex.chat.ui.fragment.LiveListFragment;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

public class RankListActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private SmartTabLayout live_list_tab;
    private ViewPager vp_level_content;
    private int currentPage = 0;
    private TabAdapter pagerAdapter;
    /**
     * Taken from the intent, 0 when missing, and given to each of the three fragments.
     */
    private int realnameAuthState;

    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        if (id == R.id.ripple_letter_back) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            onBackPressed();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.main_rank_list;
    }


    /**
     * type is the zero-based tab to open, following the addFragment order in bindView: 0 first, 1
     * second, 2 third.
     */
    public static void start(Context context, int type, int realnameAuthState) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("index", type);
        intent.putExtra("realnameAuthState", realnameAuthState);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            realnameAuthState = intent.getIntExtra("realnameAuthState", 0);
        }
    }


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils util = StatusBarUtils.with(this);
        util.init();
        util.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView ripple_letter_back_btn = findViewById(R.id.ripple_letter_back);
        ripple_letter_back_btn.setOnRippleCompleteListener(this);
        live_list_tab = (SmartTabLayout) mRootView.findViewById(R.id.live_list_tab);
        vp_level_content = (ViewPager) mRootView.findViewById(R.id.live_list_viewpager);
        pagerAdapter = new TabAdapter(getSupportFragmentManager());
        // The same string serves as the fragment's argument and as the tab title.
        pagerAdapter.addFragment(LiveListFragment.newInstance(getString(R.string.mine_miyou),realnameAuthState), getString(R.string.mine_miyou));

        pagerAdapter.addFragment(LiveListFragment.newInstance(getString(R.string.mine_guanzhu),realnameAuthState), getString(R.string.mine_guanzhu));

        pagerAdapter.addFragment(LiveListFragment.newInstance(getString(R.string.mine_fensi),realnameAuthState), getString(R.string.mine_fensi));
        vp_level_content.setOffscreenPageLimit(0);
        vp_level_content.setAdapter(pagerAdapter);
        // currentPage is 0 here; the selection is changed again from the intent a few lines below.
        vp_level_content.setCurrentItem(currentPage);

        // Bound after setAdapter, since the tab strip builds its tabs from the pager's adapter.
        live_list_tab.setViewPager(vp_level_content);
        // ViewPager clamps the index to the page range, so a value above 2 opens the last tab.
        int index = getIntent().getIntExtra("index", 0);
        vp_level_content.setCurrentItem(index);
    }


}
