/*
 * Shows the login layout in a full-screen window that wakes a locked device and keeps the screen
 * on, with no views bound.
 */
package com.calvomex.chat.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;

public class TestActivity extends BaseActivity {

    @Override
    protected void onBeforeSetContentLayout() {
        // The title feature is requested here because the window must be configured before the
        // content layout is applied.
        super.onBeforeSetContentLayout();

        //锁屏唤醒
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置为全屏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void bindView(Bundle savedInstanceState) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

}
