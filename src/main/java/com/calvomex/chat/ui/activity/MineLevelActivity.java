/*
 * Displays the current user's level page: avatar, nickname, current and next level, the amount
 * still needed to reach the next level, a progress bar, and a three-column grid of items. The user
 * arrives as a serializable PagerUser extra. start puts it in, getIntentValue reads it back, and
 * bindView fills every view from it. The grid items come from JSON that FileUtils.getJson returns
 * for the name upgrade_item, parsed with Gson into PortalItemResponse.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.response.PortalItemResponse;
import com.calvomex.chat.ui.adapter.PortalAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.FileUtils;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;

import java.util.List;

/**
 * The back button is a RippleView, and the activity reacts after its ripple animation completes.
 */
public class MineLevelActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private WrapRecyclerView rv_sj_view;
    private PortalAdapter mPortalAdapter;
    private List<PortalItemResponse.PortalItemBean> portalItemBeans;
    private ImageView civ_avatar_top1;
    private TextView nick_name;
    private TextView level_mark_value;
    private TextView left_jy;
    private TextView right_jy;
    private ProgressBar pb_experience_1;
    private PagerUser pagerUser;
    private TextView next_jy;
    private TextView pb_text;

    /**
     * Puts the PagerUser under the key "pagerUser", which getIntentValue reads back.
     */
    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, MineLevelActivity.class);
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            // Left null when the extra is absent, and bindView dereferences it without checking.
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView rippleView = (RippleView) findViewById(R.id.ripple_letter_back);
        rippleView.setOnRippleCompleteListener(this);

        civ_avatar_top1 = (ImageView) mRootView.findViewById(R.id.civ_avatar_top1);
        nick_name = (TextView) mRootView.findViewById(R.id.nick_name);
        level_mark_value = (TextView) mRootView.findViewById(R.id.level_mark_value);
        left_jy = (TextView) mRootView.findViewById(R.id.left_jy);
        right_jy = (TextView) mRootView.findViewById(R.id.right_jy);
        next_jy = (TextView) mRootView.findViewById(R.id.level_mark_margin);
        pb_experience_1 = (ProgressBar) mRootView.findViewById(R.id.pb_experience_1);
        pb_text = (TextView) mRootView.findViewById(R.id.pb_text);


        GlideUtils.loadCircleImage(this, pagerUser.getHeadImage(), R.mipmap.default_avatar, civ_avatar_top1);
        nick_name.setText(pagerUser.getNickname());
        level_mark_value.setText("Lv." + pagerUser.getLevel());
        left_jy.setText("Lv." + pagerUser.getLevel());
        // The level is a string parsed as an integer, so a non-numeric value throws
        // NumberFormatException. For example, level "5" shows "Lv.5" on the left and "Lv.6" on the
        // right.
        right_jy.setText("Lv." + (Integer.parseInt(pagerUser.getLevel()) + 1));
        // Sex 1 labels the missing amount as experience, and any other value labels it as charm.
        // Both texts name the next level, e.g. level 5 gives "6级".
        if (pagerUser.getSex() == 1) {
            next_jy.setText("距离" + (Integer.parseInt(pagerUser.getLevel()) + 1) + "级，差" + pagerUser.getDiffXp() + "经验");
        } else {
            next_jy.setText("距离" + (Integer.parseInt(pagerUser.getLevel()) + 1) + "级，差" + pagerUser.getDiffXp() + "魅力");
        }
        // The bar runs 0–100, and xpRate is treated as a fraction. For example, 0.456 × 100 = 45.6
        // is truncated to 45 by the int cast.
        pb_experience_1.setMax(100);
        pb_experience_1.setProgress((int) (pagerUser.getXpRate() * 100));
        rv_sj_view = (WrapRecyclerView) findViewById(R.id.rv_sj);
        // Item spacing comes from the d1 dimension, converted to whole pixels.
        int height = (int) getResources().getDimension(R.dimen.d1);

        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        rv_sj_view.setLayoutManager(layoutManager);

        rv_sj_view.addItemDecoration(new RecyclerSpace(height));
        String upgrade_item = FileUtils.getJson("upgrade_item", this);
        PortalItemResponse portalItemResponse = new Gson().fromJson(upgrade_item, PortalItemResponse.class);
        // The item list is taken from the parsed response and handed to PortalAdapter unchanged.
        portalItemBeans = portalItemResponse.getList();

        mPortalAdapter = new PortalAdapter(this, portalItemBeans);
        rv_sj_view.setAdapter(mPortalAdapter);


    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_level;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Only the ripple_letter_back view triggers back navigation. Rapid repeat taps are dropped
        // first.
        if (rippleView.getId() == R.id.ripple_letter_back) {
            onBackPressed();
        }
    }

}
