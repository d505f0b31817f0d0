/*
 * Shows the user's masked phone number and the bound third-party nickname, and lets the user bind
 * or unbind a SHARE_MEDIA.WEIXIN account. The user comes from the static MineFragment.pagerUser,
 * falling back to the PagerUser in the intent. bindId and pagerUser are shared state that the
 * click handler, the dialog and the network callbacks read and rewrite. Binding runs a UMLoginUtil
 * login, then bindThird, then refresh. Unbinding goes through a confirm dialog, then releaseBind,
 * then refresh. refresh writes the new profile back to MineFragment.pagerUser.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.DialogManager;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.api.Api_Set;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.third.LoginCallBack;
import com.calvomex.chat.third.UMLoginUtil;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.ui.fragment.MineFragment;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Copy from the launch intent, used only when MineFragment.pagerUser is null.
     */
    private PagerUser intentUser;
    /**
     * The user actually displayed; each successful refresh replaces it.
     */
    private PagerUser pagerUser;
    private TextView auth_phone;
    private TextView wx_nickname;
    private TipDialog tipDialog;
    /**
     * Id of the current third-party binding. A non-empty value means an account is bound, and that
     * decides whether a tap on bind_wx_layout unbinds or binds.
     */
    private String bindId;
    private RelativeLayout bind_wx_layout;

    /**
     * pagerUser should be non-null, because bindView reads it whenever MineFragment.pagerUser is
     * null.
     */
    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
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
            // The static copy takes priority over the intent extra; bindView falls back to
            // intentUser when this is null.
            pagerUser = MineFragment.pagerUser; //直接取
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText("账号信息设置");
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);

        auth_phone = findViewById(R.id.auth_phone);
        wx_nickname = findViewById(R.id.wx_nickname);

        if (pagerUser == null) {
            pagerUser = intentUser;
        }
        String mobile = pagerUser.getMobile();
        bindId = pagerUser.getBindId();

        if (mobile != null) {
            // Masks all but the first three and last two characters, always with six stars. For
            // example, 12345678901 becomes 123******01. Values of five characters or fewer are
            // shown whole.
            if (mobile.length() > 5) {
                auth_phone.setText(mobile.substring(0, 3) + "******" + mobile.substring(mobile.length() - 2));
            } else {
                auth_phone.setText(mobile);
            }
        }

        // The nickname is shown only while bindId is non-empty, so a leftover nickname on an
        // unbound user stays hidden.
        if (!TextUtils.isEmpty(bindId) && pagerUser.getThirdNickname() != null) {
            wx_nickname.setText(pagerUser.getThirdNickname());
        } else {
            wx_nickname.setText("");
        }
        bind_wx_layout = findViewById(R.id.bind_wx_layout);
        bind_wx_layout.setOnClickListener(this);

    }

    private void bind(String openId, String name) {
        // The loading dialog is hidden in the callback whether the request succeeds or fails.
        DialogManager.ins().showLoading(this, "正在绑定");
//        授权类型 1：微信
        Api_Set.ins().bindThird(TAG, "1", openId, name, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int iAjaxCode, String errorMsg,
                                          int requestType, boolean isCache) {
                DialogManager.ins().hideLoading();
                if (iAjaxCode == HttpResponseCode.HTTP_SUCCESS) {
                    ToastUtil.showShort("绑定成功");

                    // Reloads the profile so bindId and the nickname reflect the new binding.
                    refresh();

                } else {
                    ToastUtil.showShort("绑定失败");
                }
                return false;
            }
        });
    }

    private void unbind() {
        DialogManager.ins().showLoading(this, "正在解除");
        Api_Set.ins().releaseBind(TAG, bindId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int iAjaxCode, String errorMsg, int requestType, boolean isCache) {
                DialogManager.ins().hideLoading();
                if (iAjaxCode == HttpResponseCode.HTTP_SUCCESS) {
                    // The local fields below are cleared at once. refresh's callback later
                    // overwrites them with the server's profile.
                    refresh();
                    ToastUtil.showShort("解除成功");
                    // Clearing bindId makes the next tap on bind_wx_layout start a bind instead of
                    // another unbind.
                    bindId = "";
                    pagerUser.setBindId("");
                    pagerUser.setThirdNickname("");
                    wx_nickname.setText("");
                } else {
                    ToastUtil.showShort("解除失败");
                }
                return false;
            }
        });
    }

    private void refresh() {
        // Re-fetches the user's own page and rebuilds pagerUser with fastjson. It writes the
        // result back to MineFragment.pagerUser, so any screen that later reads the static copy
        // sees the updated binding.
        Api_Info.ins().myPage(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int iAjaxCode, String errorMsg, int requestType, boolean isCache) {
                if (iAjaxCode == HttpResponseCode.HTTP_SUCCESS && response != null) {
                    pagerUser = JSON.parseObject(response.toString(), PagerUser.class);
                    MineFragment.pagerUser = pagerUser;
                    bindId = pagerUser.getBindId();
                    if (!TextUtils.isEmpty(bindId) && pagerUser.getThirdNickname() != null) {
                        wx_nickname.setText(pagerUser.getThirdNickname());
                    } else {
                        wx_nickname.setText("");
                    }
                } else {
                    ToastUtil.showShort("刷新失败");
                }
                return false;
            }
        });
    }

    private void showSelectDialog(View view) {
        // The dialog is built once and reused; its title and both button listeners are set again
        // on every show.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("确定要解绑微信吗？解绑后仍可以通过此页面进行操作");
        // Button 1 confirms by starting the unbind request and closing the dialog; button 2 only
        // closes it.
        tipDialog.setButton1("", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog promptDialog) {
                unbind();
                promptDialog.dismiss();
            }
        });
        tipDialog.setButton2("", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog promptDialog) {
                promptDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    @Override
    public int getContentLayout() {
        return R.layout.account_list_msg;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_wx_layout:
                // A non-empty bindId means an account is already bound, so the tap asks to unbind.
                // Otherwise it starts a login to obtain the ids to bind.
                if (!TextUtils.isEmpty(bindId)) {
                    showSelectDialog(v);
                } else {
                    UMLoginUtil mUmLoginUtil = new UMLoginUtil(this);
                    mUmLoginUtil.login(SHARE_MEDIA.WEIXIN, new LoginCallBack() {
                        @Override
                        public void onFailed(String message) {
                            ToastUtil.showShort(Rt.getString(R.string.error_bind_wx));
                        }

                        @Override
                        public void onSuccess(String type, String uid, String openId, String name, String sex, String headUrl) {
//                            绑定微信信息
                            bind(uid, openId);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A tap that ClickUtil reports as a fast double click is ignored, so a burst triggers back
        // at most once.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (rippleView.getId() == R.id.ripple_back) {
            onBackPressed();
        }
    }


}
