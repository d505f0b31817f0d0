/*
 * Shows the user's wallet balances above four tabs of wallet records, and opens the recharge and
 * related screens. bindView builds four WalletFragment tabs in a ViewPager tied to a
 * SmartTabLayout, registers for SHOW_REFRSH_BALANCE and requests the balance. getBalance fills two
 * text views and caches the balance in tempBanlance, which onClick passes to RechargeActivity
 * inside a new PagerUser. The event listener registered in bindView is removed in onDestroy.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.smarttab.SmartTabLayout;
import com.calvomex.chat.R;
import com.calvomex.chat.adapter.TabAdapter;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.ui.fragment.WalletFragment;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.widget.RippleView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MyBagActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;


    private TextView nl_value, xf_value;
    /**
     * Read from the launch intent in getIntentValue; onClick builds a separate local PagerUser
     * instead of using this one.
     */
    private PagerUser pagerUser;
    /**
     * Balance text from the last successful wallet reply, or "0" when that reply had none; null
     * until the first successful reply.
     */
    private String tempBanlance;

    /**
     * Runs getBalance again each time SHOW_REFRSH_BALANCE is posted, so balances change on screen
     * without reopening the activity.
     */
    EventListener updateBanlanceListListener = ((eventId, arg1, arg2, data) -> {
        if (eventId == EventTag.SHOW_REFRSH_BALANCE) {
            getBalance();
        }
    });

    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, MyBagActivity.class);
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // getSerializableExtra returns null when no "pagerUser" extra was put, so pagerUser can
        // stay null even with an intent present.
        if (intent != null) {
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }


    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText("充值中心");
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);

        tabLayout = mRootView.findViewById(R.id.live_list_tab);
        viewPager = mRootView.findViewById(R.id.live_list_viewpager);

        adapter = new TabAdapter(getSupportFragmentManager());

        // Each fragment gets the same string as its argument and as its tab title; the order of
        // the adds sets the tab order, with index 0 shown first.
        adapter.addFragment(WalletFragment.newInstance(getString(R.string.mine_quanbu)), getString(R.string.mine_quanbu));
        adapter.addFragment(WalletFragment.newInstance(getString(R.string.mine_huode)), getString(R.string.mine_huode));
        adapter.addFragment(WalletFragment.newInstance(getString(R.string.mine_xiaohao)), getString(R.string.mine_xiaohao));
        adapter.addFragment(WalletFragment.newInstance(getString(R.string.mine_chongzhi)), getString(R.string.mine_chongzhi));

        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Linked after setAdapter so the tab strip can read the four page titles from the adapter.
        tabLayout.setViewPager(viewPager);

        nl_value = findViewById(R.id.nl_value);
        xf_value = findViewById(R.id.xf_value);

        findViewById(R.id.recharge_btn).setOnClickListener(this);
        findViewById(R.id.huoqu_img).setOnClickListener(this);
        // Paired with removeListener in onDestroy; both use the same tag and listener instance.
        EventManager.ins().registListener(EventTag.SHOW_REFRSH_BALANCE, updateBanlanceListListener);
        getBalance();
    }


    public void getBalance() {
        // Requests the "Gift" wallet of the logged-in user. optString returns "" for a missing
        // key, so an absent or empty value shows "0". For example {"balance":"35"} shows 35 and
        // caches "35", while {} shows 0 in both views and caches "0". Only the balance is cached;
        // credit is shown but not stored.
        Api_Wallet.ins().getUserWallet("Gift", UserManager.ins().getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject responseObject, int code, String msg, int count, boolean inCache) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    if (!StringUtil.isEmpty(responseObject.optString("balance"))) {
                        nl_value.setText(responseObject.optString("balance"));
                        tempBanlance = responseObject.optString("balance");
                    } else {
                        nl_value.setText("0");
                        tempBanlance = "0";
                    }
                    if (!StringUtil.isEmpty(responseObject.optString("credit"))) {
                        xf_value.setText(responseObject.optString("credit"));
                    } else {
                        xf_value.setText("0");
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        PagerUser pagerUser = new PagerUser();
        // Built on every click, though only recharge_btn uses it; before any successful balance
        // reply, tempBanlance is still null and so is the balance passed on.
        pagerUser.setBalance(tempBanlance);
        pagerUser.setNickname(UserManager.ins().getLoginUser().getNickname());
        switch (v.getId()) {
            case R.id.recharge_btn:
                // The Umeng event is logged only when the recharge screen is actually opened, not
                // for double clicks that were dropped.
                if (!ClickUtil.isFastDoubleClick()) {
                    RechargeActivity.start(MyBagActivity.this, pagerUser);
                    MobclickAgent.onEvent(this, "boy_recharge_center");
                }
                break;
            case R.id.huoqu_img:
                if (!ClickUtil.isFastDoubleClick()) {
                    MineZxfActivity.start(this);
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops later balance events from calling getBalance on a destroyed
        // activity.
        EventManager.ins().removeListener(EventTag.SHOW_REFRSH_BALANCE, updateBanlanceListListener);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_bag;
    }
}
