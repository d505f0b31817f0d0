/*
 * A menu screen whose two rows open AccountInfoActivity and MineAuthListActivity, each handed the
 * current user. It prefers the static MineFragment.pagerUser and falls back to the PagerUser from
 * its launch intent, resolving that choice on click.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.ui.fragment.MineFragment;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

public class AccountMsgActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private PagerUser intentUser;
    /**
     * Read once from MineFragment.pagerUser. It is replaced by intentUser on the first click if it
     * was null, and afterwards it stays fixed even if the static copy changes.
     */
    private PagerUser pagerUser;

    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, AccountMsgActivity.class);
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils mStatusBarUtils = StatusBarUtils.with(this);
        mStatusBarUtils.init();
        mStatusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            intentUser = (PagerUser) intent.getSerializableExtra("pagerUser");
            pagerUser = MineFragment.pagerUser; //直接取
        }
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText("账号消息");
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        // Both rows share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.account_layout).setOnClickListener(this);
        findViewById(R.id.my_auth_layout).setOnClickListener(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.person_msg_layout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_layout:
                // Same fallback as the other branch; whichever row is tapped first fixes pagerUser
                // for both.
                if (pagerUser == null) {
                    pagerUser = intentUser;
                }
                AccountInfoActivity.start(this, pagerUser);
                break;
            case R.id.my_auth_layout:
                if (pagerUser == null) {
                    pagerUser = intentUser;
                }
                MineAuthListActivity.start(this, pagerUser);
                break;
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Ignores a tap ClickUtil reports as a fast double click, then acts only on the
        // ripple_back view.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (rippleView.getId() == R.id.ripple_back) {
            onBackPressed();
        }
    }
}
