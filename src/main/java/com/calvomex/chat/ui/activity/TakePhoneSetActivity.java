/*
 * Edits the voice and video call prices and the setting tied to code 106. bindView loads the
 * current prices and the switch state from the PagerUser passed through the intent, and locks the
 * price fields for users of type "0". The switch and the state string are kept in step on each
 * tap. Save checks that neither price is empty, then sends the state and both prices through
 * setCallPrice and closes the screen on success.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ImeUtils;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.SetBean;
import com.calvomex.chat.server.api.Api_Set;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.CustomSwitch;
import com.calvomex.chat.widget.RippleView;

import org.json.JSONObject;

/**
 * 通话设置页面
 */

public class TakePhoneSetActivity extends BaseActivity implements View.OnClickListener
        , RippleView.OnRippleCompleteListener {
    private CustomSwitch mCustomSwitch;
    private EditText audio_price, video_price;
    private PagerUser pagerUser;
    /**
     * The "0"/"1" string sent with the prices. It is set from setting 106 in bindView and then
     * flipped together with the switch in onClick.
     */
    private String state;

    public static void start(Context context, PagerUser pagerUser) {
        Intent intent = new Intent(context, TakePhoneSetActivity.class);
        intent.putExtra("pagerUser", pagerUser);
        context.startActivity(intent);
    }


    @Override
    protected void getIntentValue() {
        Intent intent = getIntent();
        if (null != intent) {
            pagerUser = (PagerUser) intent.getSerializableExtra("pagerUser");
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ImeUtils.hideImeOutside(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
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
    public void bindView(Bundle savedInstanceState) {
        TextView tvTitle = mRootView.findViewById(R.id.tv_title);
        tvTitle.setText("通话设置");

        RippleView rippleBack = findViewById(R.id.ripple_back);
        rippleBack.setOnRippleCompleteListener(this);

        audio_price = findViewById(R.id.input_audio_price);
        video_price = findViewById(R.id.input_video_price);
        findViewById(R.id.save_phone_seting).setOnClickListener(this);

        // For type "0" the fields are read-only, but they are still filled with the current
        // prices, and that text is still sent on save.
        if (pagerUser.getType().equals("0")) {
            audio_price.setEnabled(false);
            video_price.setEnabled(false);
        } else {
            audio_price.setEnabled(true);
            video_price.setEnabled(true);
        }

        mCustomSwitch = findViewById(R.id.customSwitch);
        mCustomSwitch.setOnClickListener(this);

        // The first setting with code 106 wins: a state of 1 turns the switch on and gives "1",
        // while a state of 0 turns it off and gives "0".
        for (SetBean setBean : pagerUser.getSettings()) {
            if (setBean.getCode() == 106) {
                mCustomSwitch.setChecked(setBean.getState() == 1, true);
                state = String.valueOf(setBean.getState());
                break;
            }
        }
        // When no 106 setting exists, state defaults to "1", so the request never carries a null
        // state.
        if (null == state) {
            state = "1";
        }

        audio_price.setText(pagerUser.getAudioPrice());
        video_price.setText(pagerUser.getVideoPrice());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.customSwitch:
                // No double-click guard here, so every tap flips both the switch and state
                // together.
                if (mCustomSwitch.getChecked()) {
                    mCustomSwitch.setChecked(false, true);
                    state = "0";
                } else {
                    mCustomSwitch.setChecked(true, true);
                    state = "1";
                }
                break;
            case R.id.save_phone_seting:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Checks only that each field has text; the strings go to setCallPrice as typed,
                // with no number parsing here.
                if (TextUtils.isEmpty(audio_price.getText().toString())) {
                    ToastUtil.showShort("语音通话价格不能为空");
                    return;
                }
                if (TextUtils.isEmpty(video_price.getText().toString())) {
                    ToastUtil.showShort("视频通话价格不能为空");
                    return;
                }

                Api_Set.ins().setCallPrice(TAG, state, audio_price.getText().toString(), video_price.getText().toString(), new JsonResponseCallback() {
                    @Override
                    public boolean onJsonResponse(JSONObject response, int errno, String errmsg, int id, boolean isCacheData) {
                        // On success the screen closes; otherwise the server's errmsg is shown and
                        // the edits stay on screen.
                        if (errno == HttpResponseCode.HTTP_SUCCESS) {
                            TakePhoneSetActivity.this.finish();
                        } else {
                            ToastUtil.showShort(errmsg);
                        }
                        return false;
                    }
                });
                break;
        }
    }


    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = rippleView.getId();
        if (id == R.id.ripple_back) {
            onBackPressed();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_take_phone_setting;
    }


}
