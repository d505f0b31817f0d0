/*
 * Shows a static screen titled "任务中心" (task center) using the activity_mine_task layout, whose
 * only wired behaviour is its back button. start opens it with no extras.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

public class MineZxfActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, MineZxfActivity.class));
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Runs before the layout is inflated, setting up the status bar with dark text.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected void getIntentValue() {
        // No extras are read. start passes none.
        super.getIntentValue();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("任务中心");
        RippleView ripple_back = (RippleView) findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_task;
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Drops rapid repeat taps, then navigates back only when the completed ripple is
        // ripple_back.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (rippleView.getId() == R.id.ripple_back) {
            onBackPressed();
        }
    }
}
