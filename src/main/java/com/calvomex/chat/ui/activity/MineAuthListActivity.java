/*
 * Shows the real-name, video and withdrawal-account verification states of a PagerUser as status
 * icons, and routes taps to the matching flow. The user object is taken from the static
 * MineFragment.pagerUser, with the copy serialized into the start intent as a fallback. Tapping a
 * row whose state is 1 (approved) or 2 (under review) shows a toast and goes no further. Otherwise
 * the row opens MineAuthTwoActivity, VideoAuthSettingActivity, or the account's bind URL.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.ui.fragment.MineFragment;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

/**
 * 我的认证页面
 */
public class MineAuthListActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    private ImageView name_auth, audio_auth,bank_auth; //个人认证，视频认证，银行卡认证状态
    /**
     * pagerUser is the shared copy from MineFragment, and _pagerUser is the intent snapshot, used
     * only when the shared one is null.
     */
    private PagerUser pagerUser, _pagerUser;

    public static void start(Context context, PagerUser pagerUser) {
        Intent starter = new Intent(context, MineAuthListActivity.class);
        starter.putExtra("pagerUser", pagerUser);
        context.startActivity(starter);
    }

    /**
     * Screen switching and the status bar are set up here, before the layout is inflated.
     */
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
            this._pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
            // The static field is read instead of trusting only the extra, so the screen shows the
            // fragment's current copy rather than the snapshot taken when the intent was built.
            this.pagerUser = MineFragment.pagerUser;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.mine_auth_layout;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText("我的认证");
        RippleView ripple_back = this.findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);

        this.findViewById(R.id.auth_layout).setOnClickListener(this);
        this.findViewById(R.id.media_layout).setOnClickListener(this);
        this.findViewById(R.id.account_layout).setOnClickListener(this);

        name_auth = this.findViewById(R.id.name_auth);
        audio_auth = this.findViewById(R.id.audio_auth);
        bank_auth = this.findViewById(R.id.bank_auth);

        if (pagerUser == null) {
            pagerUser = _pagerUser;
        }

        // For the real-name and video states, 1 shows the approved icon and 2 the in-progress
        // icon. Any other value, such as 0, shows the not-verified icon. The account row has only
        // two outcomes: 1, or anything else.
        if (pagerUser.getRealnameAuthState() == 1) {
            name_auth.setBackgroundResource(R.mipmap.mine_ok_auth);
        } else if (pagerUser.getRealnameAuthState() == 2) {
            name_auth.setBackgroundResource(R.mipmap.mine_ing_auth);
        } else {
            name_auth.setBackgroundResource(R.mipmap.mine_no_auth);
        }

        if (pagerUser.getVideoAuthState() == 1) {
            audio_auth.setBackgroundResource(R.mipmap.mine_ok_auth);
        } else if (pagerUser.getVideoAuthState() == 2) {
            audio_auth.setBackgroundResource(R.mipmap.mine_ing_auth);
        } else {
            audio_auth.setBackgroundResource(R.mipmap.mine_no_auth);
        }

        if (pagerUser.getIsBindAccount() == 1) {
            bank_auth.setBackgroundResource(R.mipmap.mine_ok_auth);
        } else {
            bank_auth.setBackgroundResource(R.mipmap.mine_no_auth);
        }


    }


    /**
     * The toasts repeat the same state rules as the icons, so a row shown as approved or in
     * progress never reopens its submission flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_layout://个人认证
                if (pagerUser.getRealnameAuthState() == 1) {//审核通过
                    ToastUtil.showShort("您的实名认证已经审核通过，无需重复上传");
                    return;
                }else if (pagerUser.getRealnameAuthState() == 2){
                    ToastUtil.showShort("您的实名认证已在审核中，无需重复上传");
                    return;
                }

                MineAuthTwoActivity.start(MineAuthListActivity.this);
                break;

            case R.id.media_layout://视频认证
                if (pagerUser.getVideoAuthState() == 1) {//审核通过
                    ToastUtil.showShort("您的视频认证已经审核通过，无需重复上传");
                    return;
                } else if (pagerUser.getVideoAuthState() == 2) {
                    ToastUtil.showShort("您的视频认证已在审核中，无需重复上传");
                    return;
                }

                VideoAuthSettingActivity.start(this);
                break;

                case R.id.account_layout://提现账号
                if (pagerUser.getIsBindAccount() == 1) {//已认证
                    ToastUtil.showShort("您的提现信息已认证，无需重复提交");
                    return;
                }
                // The bind URL is handed to whichever app handles ACTION_VIEW for that Uri.
                Uri uri = Uri.parse(pagerUser.getBindUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

        }
    }

    /**
     * Runs after the ripple animation ends and is debounced with isFastDoubleClick. Back is routed
     * through onBackPressed so it is handled like the system back key.
     */
    @Override
    public void onComplete(RippleView view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.ripple_back) {
            onBackPressed();
        }
    }
}
