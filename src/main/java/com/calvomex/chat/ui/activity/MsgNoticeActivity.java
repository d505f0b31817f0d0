/*
 * Shows four notification switches, loads their saved states from the server and sends each change
 * the user makes back to it. bindView finds the four CustomSwitch views, turns each one on before
 * any reply arrives, then calls getSwitch. The getSwitch callback sets each switch from the server
 * list, matching it by the numeric code 101 to 104. onClick flips the tapped switch and sends the
 * same code as a string with "0" or "1"; a failed reply flips it back. The four string fields hold
 * the last state sent for each switch and are written only in onClick.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.SetBean;
import com.calvomex.chat.server.api.Api_Set;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.SwitchListResponse;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.CustomSwitch;
import com.calvomex.chat.widget.RippleView;

import org.json.JSONObject;

import java.util.List;

/**
 * Serves as the click listener for all four switches and as the ripple listener for the back
 * button; onClick and onComplete both choose their action by view id.
 */
public class MsgNoticeActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    /**
     * Each switch has one server code, used the same way in getSwitch and onClick: msg_yl_btn is
     * 101, ms_xm_btn 102, qm_hy_btn 103, open_live_btn 104.
     */
    private CustomSwitch msg_yl_btn;
    private CustomSwitch ms_xm_btn;
    private CustomSwitch qm_hy_btn;
    private CustomSwitch open_live_btn;


    /**
     * The last value sent for each switch, "0" for off and "1" for on; each is set just before its
     * setSwitch call and passed to it, and stays null until the first tap.
     */
    private String msg_state;
    private String xm_state;
    private String hy_state;
    private String open_state;

    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, MsgNoticeActivity.class);
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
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
    public int getContentLayout() {
        return R.layout.msg_notice_layout;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        getIntent();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The title view is looked up through mRootView, while the other views use the activity's
        // findViewById.
        TextView tv_title = mRootView.findViewById(R.id.tv_title);
        tv_title.setText("消息通知");
        RippleView ripple_back = findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        msg_yl_btn = findViewById(R.id.msg_yl_btn);
        // Every switch starts checked, so the screen shows all four on until getSwitch's reply
        // arrives; a switch whose code is missing from the reply stays on.
        msg_yl_btn.setChecked(true, true);
        msg_yl_btn.setOnClickListener(this);

        ms_xm_btn = findViewById(R.id.ms_xm_btn);
        ms_xm_btn.setChecked(true, true);
        ms_xm_btn.setOnClickListener(this);


        qm_hy_btn = findViewById(R.id.qm_hy_btn);
        qm_hy_btn.setChecked(true, true);
        qm_hy_btn.setOnClickListener(this);

        open_live_btn = findViewById(R.id.open_live_btn);
        open_live_btn.setChecked(true, true);
        open_live_btn.setOnClickListener(this);

        // Called last, after all four switch fields are assigned, because its callback writes to
        // them.
        getSwitch();
    }


    public void getSwitch() {
        // The reply string is parsed with Gson into SwitchListResponse, and each SetBean's code
        // picks a switch. State 0 means off and any other state means on. For example {code 103,
        // state 0} unchecks qm_hy_btn, and {code 104, state 2} checks open_live_btn. Codes outside
        // 101 to 104 match no branch and are ignored; if a code appears twice, the later entry
        // wins.
        Api_Set.ins().getSwitch(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String responseObject, int code, String msg, int count, boolean inCache) {
                // On any code other than HTTP_SUCCESS the reply is not read, and the switches keep
                // the state bindView gave them.
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    Gson gson = new Gson();
                    SwitchListResponse bean = gson.fromJson(responseObject, SwitchListResponse.class);
                    List<SetBean> array = bean.getData();
                    for (SetBean switchBean : array) {
                        if (switchBean.getCode() == 101) {
                            if (switchBean.getState() == 0) {
                                msg_yl_btn.setChecked(false, true);
                            } else {
                                msg_yl_btn.setChecked(true, true);
                            }
                        }
                        if (switchBean.getCode() == 102) {
                            if (switchBean.getState() == 0) {
                                ms_xm_btn.setChecked(false, true);
                            } else {
                                ms_xm_btn.setChecked(true, true);
                            }
                        }
                        if (switchBean.getCode() == 103) {
                            if (switchBean.getState() == 0) {
                                qm_hy_btn.setChecked(false, true);
                            } else {
                                qm_hy_btn.setChecked(true, true);
                            }
                        }



                        if (switchBean.getCode() == 104) {
                            if (switchBean.getState() == 0) {
                                open_live_btn.setChecked(false, true);
                            } else {
                                open_live_btn.setChecked(true, true);
                            }
                        }

                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case flips the switch and shows a toast before the request goes out, then sends the
        // new state as "0" or "1". A non-200 reply shows the server message and turns the switch
        // back.
        switch (v.getId()) {
            // Example: tapping msg_yl_btn while it is checked unchecks it, shows the off toast,
            // sets msg_state to "0" and sends "101" with "0". If the reply code is not
            // HTTP_SUCCESS, the callback checks it again.
            case R.id.msg_yl_btn:
                if (msg_yl_btn.getChecked()) {
                    msg_yl_btn.setChecked(false, true);
                    ToastUtil.showShort("消息预览已关闭");
                    msg_state = "0";
                } else {
                    msg_yl_btn.setChecked(true, true);
                    ToastUtil.showShort("消息预览已开启");
                    msg_state = "1";
                }
                Api_Set.ins().setSwitch(TAG, "101", msg_state, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject responseObject, int code, String msg, int count, boolean inCache) {
                        if (code != HttpResponseCode.HTTP_SUCCESS) {
                            ToastUtil.showShort(msg);
                            // The revert negates the switch's state at reply time rather than
                            // restoring a saved value. It gives back the state from before the tap
                            // only if the switch was not tapped again while the request was open.
                            msg_yl_btn.setChecked(!msg_yl_btn.getChecked(), true);
                        }
                        return false;
                    }
                });
                break;
            // Same steps as the 101 case, with code "102" and xm_state.
            case R.id.ms_xm_btn:
                if (ms_xm_btn.getChecked()) {
                    ms_xm_btn.setChecked(false, true);
                    ToastUtil.showShort("不显示陌生学妹");
                    xm_state = "0";
                } else {
                    ms_xm_btn.setChecked(true, true);
                    ToastUtil.showShort("显示陌生学妹");
                    xm_state = "1";
                }
                Api_Set.ins().setSwitch(TAG, "102", xm_state, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject responseObject, int code, String msg, int count, boolean inCache) {
                        if (code != HttpResponseCode.HTTP_SUCCESS) {
                            ToastUtil.showShort(msg);
                            ms_xm_btn.setChecked(!ms_xm_btn.getChecked(), true);
                        }
                        return false;
                    }
                });
                break;

            // Same steps as the 101 case, with code "103" and hy_state.
            case R.id.qm_hy_btn:
                if (qm_hy_btn.getChecked()) {
                    qm_hy_btn.setChecked(false, true);
                    ToastUtil.showShort("不显示亲密好友");
                    hy_state = "0";
                } else {
                    qm_hy_btn.setChecked(true, true);
                    ToastUtil.showShort("显示亲密好友");
                    hy_state = "1";
                }
                Api_Set.ins().setSwitch(TAG, "103", hy_state, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject responseObject, int code, String msg, int count, boolean inCache) {
                        if (code != HttpResponseCode.HTTP_SUCCESS) {
                            ToastUtil.showShort(msg);
                            qm_hy_btn.setChecked(!qm_hy_btn.getChecked(), true);
                        }
                        return false;
                    }
                });
                break;
            // Same steps as the 101 case, with code "104" and open_state.
            case R.id.open_live_btn:
                if (open_live_btn.getChecked()) {
                    open_live_btn.setChecked(false, true);
                    ToastUtil.showShort("开播提醒关闭");
                    open_state = "0";
                } else {
                    open_live_btn.setChecked(true, true);
                    ToastUtil.showShort("开播提醒打开");
                    open_state = "1";
                }
                Api_Set.ins().setSwitch(TAG, "104", open_state, new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject responseObject, int code, String msg, int count, boolean inCache) {
                        if (code != HttpResponseCode.HTTP_SUCCESS) {
                            ToastUtil.showShort(msg);
                            open_live_btn.setChecked(!open_live_btn.getChecked(), true);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Back taps that ClickUtil reports as a fast double click are dropped, so a quick burst of
        // taps calls onBackPressed once.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The ripple listener is set only on ripple_back in bindView, so this is the only case.
        switch (rippleView.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }


}
