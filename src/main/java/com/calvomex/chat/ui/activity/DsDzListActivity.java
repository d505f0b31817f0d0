/*
 * Shows two tabbed fragment pages, DsFragment and DzFragment, for the item whose dymic_id comes in
 * the launching intent. bindView passes the dymic_id read in getIntentValue to both fragments. It
 * then attaches the pager to the tab strip and jumps to the page given by the "index" extra. The
 * back ripple closes the screen through onComplete.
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
import com.calvomex.chat.ui.fragment.DsFragment;
import com.calvomex.chat.ui.fragment.DzFragment;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

public class DsDzListActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    /**
     * index picks the starting tab: 0 for DsFragment, 1 for DzFragment; dymic_id is handed to
     * both.
     */
    public static void start(Context context, int index,String dymic_id) {
        Intent intent = new Intent(context, DsDzListActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("dymic_id", dymic_id);
        context.startActivity(intent);
    }

    private SmartTabLayout live_list_tab;
    private ViewPager vp_level_content;
    private TabAdapter pagerAdapter;
    /**
     * Only ever 0 here, so the pager first selects page 0 before the index extra overrides it.
     */
    private int currentPage = 0;
    private String dymic_id;

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = this.getIntent();
        // With no intent, dymic_id stays null and both fragments are created with null.
        if (intent != null) {
            dymic_id = intent.getStringExtra("dymic_id");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils= StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);

    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        ((RippleView)findViewById(R.id.ripple_letter_back)).setOnRippleCompleteListener(this);
        live_list_tab = (SmartTabLayout) mRootView.findViewById(R.id.live_list_tab);

        vp_level_content = (ViewPager) mRootView.findViewById(R.id.live_list_viewpager);
        pagerAdapter = new TabAdapter(getSupportFragmentManager());
        // The order of adding sets tab positions: 0 is DsFragment and 1 is DzFragment. Each tab
        // title is the same string that is passed to its fragment.
        pagerAdapter.addFragment(DsFragment.newInstance(getString(R.string.ds_text), dymic_id), getString(R.string.ds_text));
        pagerAdapter.addFragment(DzFragment.newInstance(getString(R.string.dz_text), dymic_id), getString(R.string.dz_text));
        vp_level_content.setOffscreenPageLimit(0);
        vp_level_content.setAdapter(pagerAdapter);
        vp_level_content.setCurrentItem(currentPage);

        // Bound after setAdapter, so the tab strip attaches to a pager that already holds both
        // pages.
        live_list_tab.setViewPager(vp_level_content);

        // Defaults to 0 when the extra is missing; e.g. start(ctx, 1, id) opens on the DzFragment
        // tab.
        int index = getIntent().getIntExtra("index",0);
        vp_level_content.setCurrentItem(index);
    }

    @Override
    public int getContentLayout() {
        return R.layout.main_ds_list;
    }

    @Override
    public void onComplete(RippleView view) {
        switch (view.getId()) {
            case R.id.ripple_letter_back://左上角返回按钮
                // A second tap within the fast-double-click window returns without a second back
                // press.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                onBackPressed();
                break;
        }
    }
}
