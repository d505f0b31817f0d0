/*
 * Handles sign-in by phone number plus SMS code, or through a WEIXIN authorization run by
 * UMLoginUtil, and picks the next screen from the server's status code. Every click goes to
 * onClick. It validates the inputs and the agreement checkbox, then calls VerifyApi, phoneLogin,
 * or the WEIXIN login that ends in appWxLogin. The phone, smscode, isTiming and timer fields are
 * shared by the click handler, the asynchronous network callbacks and onDestroy. Each login branch
 * except the phone-binding one and the error toast stores the token, user id, login source and
 * parsed User in UserManager. It then opens the next screen and finishes this one.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ImeUtils;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.Constant;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.User;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.api.Api_Index;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.third.LoginCallBack;
import com.calvomex.chat.third.UMLoginUtil;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every clickable view wired in bindView goes through the
 * single onClick dispatcher.
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the login screen on top of the caller's existing task.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(starter);
    }

    /**
     * Clears the caller's whole task and starts login in a fresh one, so back cannot return to
     * earlier screens. The NEW_TASK flag also lets a non-Activity context start it.
     */
    public static void start2(Context context) {
        Intent starter = new Intent(context, PhoneLoginActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    private EditText input_phone_text;
    private EditText input_code_text;
    private TextView tv_auth_get_sms;
    private TextView tv_login_btn;
    private ImageView tv_check;
    private TextView tv_yonghu;
    private TextView tv_yinsi;
    private RelativeLayout wx_btn;
    /**
     * Read from the phone field on each send-code or login click, then used later by the
     * asynchronous VerifyApi and phoneLogin requests.
     */
    private String phone;
    private CountDownTimer timer;
    /**
     * True from a successful code send until the countdown finishes. It blocks further send-code
     * requests and decides whether onDestroy cancels timer.
     */
    private boolean isTiming = false;
    private UMLoginUtil loginUtil;
    /**
     * Read from the code field on each login click and sent by phoneLogin.
     */
    private String smscode;
    private PushAgent mPushAgent;
    private TextView argument_yonghu;
    private TextView argument_yinsi;

    @Override
    protected void onBeforeSetContentLayout() {
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils ins = StatusBarUtils.with(this);
        ins.init();
        ins.setStatusTextColor(true, this);
    }

    /**
     * Looks up the views, registers this activity as click listener, and starts with the agreement
     * checkbox selected. It also prepares the countdown timer and the code watcher, but the timer
     * is only started later by a successful VerifyApi.
     */
    @Override
    public void bindView(Bundle bundle) {
        input_phone_text = findViewById(R.id.input_phone);
        input_code_text = findViewById(R.id.input_code);
        tv_auth_get_sms = findViewById(R.id.tv_auth_get_sms);
        tv_auth_get_sms.setOnClickListener(this);
        tv_login_btn = findViewById(R.id.tv_login);
        tv_login_btn.setOnClickListener(this);
        tv_check = findViewById(R.id.is_ok_argument);
        tv_check.setOnClickListener(this);
        // The agreement starts accepted, so the login and WEIXIN buttons pass the agreement check
        // until the user unchecks it.
        tv_check.setSelected(true);
        tv_yonghu = findViewById(R.id.argument_yonghu);
        tv_yonghu.setOnClickListener(this);
        tv_yinsi = findViewById(R.id.argument_yinsi);
        tv_yinsi.setOnClickListener(this);
        wx_btn = findViewById(R.id.wx_btn);
        wx_btn.setOnClickListener(this);
        argument_yonghu = findViewById(R.id.argument_yonghu);
        argument_yinsi = findViewById(R.id.argument_yinsi);

        argument_yonghu.setOnClickListener(this);
        argument_yinsi.setOnClickListener(this);

        mPushAgent = PushAgent.getInstance(this);
        // Caps the phone at 11 characters and the code at 6, the same lengths the code watcher
        // checks before highlighting the login button.
        input_phone_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        input_code_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        loginUtil = new UMLoginUtil(this);
        // Counts down Constant.VERTIFY_SECONDS in one-second ticks. Each tick shows the whole
        // seconds left, e.g. 42700 ms remaining shows 42 followed by the resend text.
        timer = new CountDownTimer(Constant.VERTIFY_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_auth_get_sms.setText((millisUntilFinished / 1000) + getString(R.string.txt_bind_resend));
            }

            @Override
            public void onFinish() {
                // Clearing isTiming and re-enabling the button lets the next send-code click
                // through.
                isTiming = false;
                tv_auth_get_sms.setText(getString(R.string.get_sms_mark));
                tv_auth_get_sms.setEnabled(true);
            }
        };
        tv_login_btn.getPaint().setFakeBoldText(true);
        input_code_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // Highlights the button only when the code has exactly 6 characters and the
                    // phone 11. Editing the phone field alone does not re-run this check, because
                    // only the code field is watched.
                    if (s.length() == 6 && input_phone_text.getText().toString().length() == 11) {
                        tv_login_btn.setBackgroundResource(R.drawable.shape_white_bg_blue);
                        tv_login_btn.setTextColor(Rt.getColor(R.color.white));
                    }
                    // Any shorter non-empty code reverts to the plain style. A completely empty
                    // field matches neither branch and leaves the style as it was.
                    if (s.length() < 6) {
                        tv_login_btn.setBackgroundResource(R.drawable.shape_white_bg);
                        tv_login_btn.setTextColor(Rt.getColor(R.color.black));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Reports activation once, because isFirstStart returns true only on its first call for
        // this app's stored preferences.
        if (isFirstStart(this)) {
            Api_Index.ins().activeSoft(TAG, new StringResponseCallback() {
                @Override
                public boolean onStringResponse(String response, int id, String errorEnum, int errno, boolean isCache) {
                    return false;
                }
            });
        }
    }

    //判断是否是第一次启动
    public boolean isFirstStart(Context context) {
        // Reads FIRSTStart with a default of true, so a missing key counts as a first start.
        // commit() writes false synchronously before returning true, so every later call returns
        // false, even an immediate one.
        SharedPreferences preferences = context.getSharedPreferences("SHARE_APP_TAG", MODE_PRIVATE);
        Boolean isFirstStart = preferences.getBoolean("FIRSTStart", true);
        if (isFirstStart) {
            preferences.edit().putBoolean("FIRSTStart", false).commit();
            return true;
        }
        return false;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard on every click, before dispatching by view id.
        ImeUtils.hideIme(this);
        switch (v.getId()) {
            case R.id.argument_yinsi:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                H5Activity.start(this, "用户隐私政策", "https://m.chat-app.example/privacypolicy.html");
                break;
            case R.id.argument_yonghu:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                H5Activity.start(this, "用户协议", "https://m.chat-app.example/userAgreement.html");
                break;
            case R.id.is_ok_argument:
                // Toggles the agreement checkbox. Its selected state is the gate checked by the
                // login and WEIXIN branches.
                v.setSelected(!v.isSelected());
                break;
            case R.id.wx_btn:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (!tv_check.isSelected()) {
                    ToastUtil.showShort("请阅读并勾选用户协议");
                    return;
                }
                // UMLoginUtil performs the third-party authorization. Its result reaches this
                // callback through the forwarding in onActivityResult.
                loginUtil.login(SHARE_MEDIA.WEIXIN, new LoginCallBack() {
                    @Override
                    public void onFailed(String msg) {
                        ToastUtil.showShort(Rt.getString(R.string.error_login_wx));
                    }

                    @Override
                    public void onSuccess(String type, String unionid, String openid, String nickname, String sex, String headUrl) {
                        // Maps the profile gender text to the codes sent on: 男 becomes "1" and 女
                        // becomes "0". Any other value is passed through unchanged.
                        if (sex.equals("男")) {
                            sex = "1";
                        } else if (sex.equals("女")) {
                            sex = "0";
                        }
                        appWxLogin(unionid, sex, nickname, headUrl);
                    }
                });
                break;
            case R.id.tv_auth_get_sms:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Ignores taps while the countdown runs; the button is also disabled during that
                // time.
                if (isTiming) {
                    return;
                }
                phone = input_phone_text.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(Rt.getString(R.string.input_phone_num));
                    return;
                }
                // Validates against Constant.ZHENGZE_PHONE before any network request is made.
                if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtil.showShort(Rt.getString(R.string.error_mobile_error));
                    return;
                }
                VerifyApi();
                break;
            case R.id.tv_login:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                phone = input_phone_text.getText().toString();
                smscode = input_code_text.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(Rt.getString(R.string.error_mobile_empty));
                    return;
                }
                if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtil.showShort(Rt.getString(R.string.error_mobile_error));
                    return;
                }
                // Only emptiness is checked here; the code's length is left for the server to
                // judge.
                if (TextUtils.isEmpty(smscode)) {
                    ToastUtil.showShort(Rt.getString(R.string.input_sms_password));
                    return;
                }
                // The agreement is checked after the inputs, so input errors are reported first.
                if (!tv_check.isSelected()) {
                    ToastUtil.showShort("请阅读并勾选用户协议");
                    return;
                }
                phoneLogin();
                break;
        }
    }

    //发送验证码
    private void VerifyApi() {
        showLoadingDialog();
        Api_Auth.ins().getPhoneCode(TAG, "4", phone, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int id, String errorEnum, int errno, boolean isCache) {
                // The loading dialog is hidden on every response, success or failure.
                hideLoadingDialog();
                // The button is disabled and the countdown started only on success, so a failed
                // send can be retried at once.
                if (id == HttpResponseCode.HTTP_SUCCESS) {
                    tv_auth_get_sms.setEnabled(false);
                    isTiming = true;
                    timer.start();
                    ToastUtil.showShort("短信验证码发送成功");
                } else {
                    ToastUtil.showShort(errorEnum);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A logged-in user gets normal back navigation. Otherwise exiting takes a second press
        // that ClickUtil.isExitDoubleClick accepts; until then each press only shows the app_exit
        // toast.
        if (UserManager.ins().isLogin()) {
            super.onBackPressed();
        } else {
            if (ClickUtil.isExitDoubleClick()) {
                // Notifies the analytics agent before closing every activity to exit the app.
                MobclickAgent.onKillProcess(this);
                ActivityUtils.finishAllActivities();
            } else {
                ToastUtil.showShort(R.string.app_exit);
            }
        }
    }

    //手机登陆
    private void phoneLogin() {
        // The callback's id carries the server status. Success opens MainActivity, and 111, 112,
        // 113 and 114 each store the session and open their own setup screen. Any other id shows
        // errorEnum.
        Api_Auth.ins().smsLogin(TAG, phone, smscode, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int id, String errorEnum, int errno, boolean isCache) {
                if (id == HttpResponseCode.HTTP_SUCCESS && response != null) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    // The whole response is also parsed into User by fastjson, so its field names
                    // have to match User's properties.
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    // The head image is saved only when it is non-null.
                    if (userInfo.getHeadImage() != null) {
                        UserManager.ins().saveHeadImage(userInfo.getHeadImage());
                    }
                    // Push alias binding happens only on full success and after saveUserId,
                    // because BindServiceUid reads the id back from UserManager.
                    BindServiceUid();
                    MainActivity.start(PhoneLoginActivity.this);
                    // Finishing after starting the next screen removes the login screen from the
                    // back stack.
                    finish();
                } else if (id == 111) {//未详细填写资料
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    SetInputActivity.start(PhoneLoginActivity.this);
                    finish();
                } else if (id == 112) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    // Appending an empty string turns whatever getSex returns into a String, e.g.
                    // 1 becomes "1".
                    ChoiceMarkActivity.start(PhoneLoginActivity.this, userInfo.getSex() + "");
                    finish();
                } else if (id == 114) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    MineAuthActivity.start(PhoneLoginActivity.this);
                    finish();
                } else if (id == 113) {//未进行视频认证
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    VideoAuthActivity.start(PhoneLoginActivity.this);
                    finish();
                } else {
                    ToastUtil.showShort(errorEnum);
                }
                return false;
            }
        });
    }

    //推送绑定uid
    private void BindServiceUid() {
        // Registers the stored user id as the push alias of type "uid". The result callback
        // ignores both the outcome and the message.
        mPushAgent.setAlias(UserManager.ins().getUserId(), "uid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }

    //检测是否绑定微信
    private void appWxLogin(String unionId, String sex, String nickName, String headUrl) {
        // Same status routing as phoneLogin, except that the success branch saves no head image.
        // Status 115 stores nothing and hands the WEIXIN profile values to BindPhoneActivity
        // instead.
        Api_Auth.ins().wx_login(TAG, unionId, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int id, String errorEnum, int errno, boolean isCache) {
                if (id == HttpResponseCode.HTTP_SUCCESS && response != null) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    BindServiceUid();
                    MainActivity.start(PhoneLoginActivity.this);
                    finish();
                } else if (id == 115) {//跳转至绑定手机号页面
                    BindPhoneActivity.start(PhoneLoginActivity.this, unionId, nickName, sex, headUrl);
                    finish();
                } else if (id == 111) {//未详细填写资料
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    SetInputActivity.start(PhoneLoginActivity.this);
                    finish();
                } else if (id == 112) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    ChoiceMarkActivity.start(PhoneLoginActivity.this, userInfo.getSex() + "");
                    finish();
                } else if (id == 114) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    MineAuthActivity.start(PhoneLoginActivity.this);
                    finish();
                } else if (id == 113) {//未进行视频认证
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User userInfo = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(userInfo);
                    VideoAuthActivity.start(PhoneLoginActivity.this);
                    finish();
                } else {
                    ToastUtil.showShort(errorEnum);
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a running countdown, so ticks stop updating the views of a destroyed
        // activity.
        if (timer != null && isTiming) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI, which the UMLoginUtil authorization flow needs in order
        // to deliver its LoginCallBack.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
