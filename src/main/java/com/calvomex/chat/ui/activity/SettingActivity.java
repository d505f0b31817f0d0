/*
 * Settings screen that opens the account, notice, common and feedback pages and handles logout.
 * The PagerUser handed in through start is read back in getIntentValue under the same key and
 * passed on to the account and notice pages. Every row click and the back ripple first go through
 * ClickUtil.isFastDoubleClick, so a quick second tap is dropped. Logout goes through a
 * confirmation dialog that is built once and reused. Confirming sends the server logout request
 * and then clears the local login without waiting for the reply.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
        RippleView.OnRippleCompleteListener {

    /**
     * Created on the first logout tap and kept, so later taps show the same dialog instead of
     * building a new one.
     */
    private TipDialog tipDialog;
    private RelativeLayout account_layout;
    private RelativeLayout notice_layout;
    private RelativeLayout common_layout;
    private RelativeLayout feedback_layout;
    /**
     * Read from the launching intent. It stays null when the activity was started without the
     * extra, and it is passed on as is to the next pages.
     */
    private PagerUser pagerUser;

    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, SettingActivity.class);
        // The key must match the one read back in getIntentValue.
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtil = StatusBarUtils.with(this);
        statusBarUtil.init();
        statusBarUtil.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (null != intent) {
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText("设置");
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        account_layout = findViewById(R.id.account_layout);
        notice_layout = findViewById(R.id.notice_layout);
        common_layout = findViewById(R.id.common_layout);
        feedback_layout = findViewById(R.id.feedback_layout);

        // All five rows share this activity as their listener and are told apart by view id in
        // onClick.
        account_layout.setOnClickListener(this);
        notice_layout.setOnClickListener(this);
        common_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        findViewById(R.id.exit_layout).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Passes on the PagerUser from the intent, which may be null.
                AccountMsgActivity.start(SettingActivity.this, pagerUser);
                break;
            case R.id.notice_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                MsgNoticeActivity.start(SettingActivity.this, pagerUser);

                break;
            case R.id.common_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                CommonActivity.start(SettingActivity.this);
                break;
            case R.id.feedback_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Token and user id are read at click time, so the page always gets the currently
                // stored login. The page opens in the app's own web view, not in an outside browser.
                Uri uri = Uri.parse("https://m.app.example/report/feedback.html" + "?token=" + UserManager.ins().getToken() + "&&userId=" + UserManager.ins().getUserId());
                H5Activity.start(this, "", uri.toString());
                break;
            case R.id.exit_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Logout does not happen here. It waits for the confirm button in the dialog.
                showLogoutDialog();
                break;
        }
    }

    public void showLogoutDialog() {
        // The buttons are wired only when the dialog is built, so their listeners stay tied to
        // this one instance for the life of the activity.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setPromptTitle(getString(R.string.txt_exit));
            tipDialog.setButton1(Rt.getString(R.string.see_others), new TipDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    // The cancel button only closes the dialog and leaves the login untouched.
                    tipDialog.dismiss();
                }
            });
            tipDialog.setButton2(Rt.getString(R.string.logout_enter), new TipDialog.DialogButtonOnClickListener() {
                @Override
                public void onClick(View view, TipDialog dialog) {
                    tipDialog.dismiss();
                    exitApi();
                }
            });
        }
        tipDialog.show();
    }

    private void exitApi() {
        // The server request is issued first, while the local login is still in place, and the
        // local logout follows at once.
        LoginOutSevice();
        UserManager.ins().logout(SettingActivity.this);
    }

    private void LoginOutSevice() {
        Api_Auth.ins().LoginOut(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errorNo, String errorMsg, int id, boolean isCache) {
                // The reply is not inspected, so a failed server logout does not stop or change
                // the local logout.
                return false;
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {

        // Same fast-tap guard as the rows. Only the back ripple id is handled, and other ripples
        // fall through the switch.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                // Back uses the normal back path, the same as the system back key.
                onBackPressed();
                break;
        }
    }

}
