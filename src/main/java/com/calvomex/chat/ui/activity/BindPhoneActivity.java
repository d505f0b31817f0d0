/*
 * Links a phone number to a sign-in that arrives with unioned, name, sex and avatar extras. The
 * user requests an SMS code for the typed number, then submits the number and code. The reply code
 * picks the next screen. Requesting a code starts a countdown that locks the resend label until it
 * ends. The isTiming flag and the timer tie VerifyApi to that label.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.Constant;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.User;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SoftKeyboardUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

    private EditText input_phone_text,input_code_text;
    private TextView tv_auth_get_sms_text,tv_bind_phone_btn;
    /**
     * Set true only after a code request succeeds, and reset in the timer's onFinish; while true,
     * taps on the resend label return at once.
     */
    private boolean isTiming=false;
    /**
     * Refilled from the inputs on each click, since VerifyApi and BindPhoneLogin send these fields
     * instead of reading the views.
     */
    private String phone,smscode;
    private CountDownTimer timer;
    private PushAgent mPushAgent;

    /**
     * Filled by getIntentValue; unioned, name and sex go into the login request, and sex is also
     * passed on to the label screen for reply code 112.
     */
    private String unioned,name,sex,avatar;

    /**
     * Packs the four values under the same keys that getIntentValue reads back, so both sides must
     * change together.
     */
    public static void start(Context context, String unioned, String name, String sex,String avatar) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("unioned", unioned);
        intent.putExtra("name", name);
        intent.putExtra("sex", sex);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        // Without an intent the four fields stay null and are sent as null in the login request.
        if (intent != null) {
            unioned = intent.getStringExtra("unioned");
            name = intent.getStringExtra("name");
            sex = intent.getStringExtra("sex");
            avatar = intent.getStringExtra("avatar");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android rejects requestFeature once content has been added, so this hook must keep
        // running before the layout is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        input_phone_text=findViewById(R.id.input_phone);
        input_code_text=findViewById(R.id.input_code);
        tv_auth_get_sms_text=findViewById(R.id.tv_auth_get_sms);
        tv_auth_get_sms_text.setOnClickListener(this);
        tv_bind_phone_btn=findViewById(R.id.bind_ok);
        tv_bind_phone_btn.setOnClickListener(this);
        // Caps phone input at 11 characters and the code at 6; the watcher below compares against
        // these same lengths.
        input_phone_text.setFilters( new InputFilter[]{new InputFilter.LengthFilter(11)}); //限制输入最大长度
        input_code_text.setFilters( new InputFilter[]{new InputFilter.LengthFilter(6)});
        mPushAgent = PushAgent.getInstance(this);

        // Counts down Constant.VERTIFY_SECONDS seconds with a one-second tick; it is only started
        // from VerifyApi after the server accepts the code request.
        timer=new CountDownTimer(Constant.VERTIFY_SECONDS*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: a tick at 59400 ms shows 59 followed by the
                // resend text.
                tv_auth_get_sms_text.setText((millisUntilFinished/1000)+getString(R.string.txt_bind_resend));
            }
            @Override
            public void onFinish() {
                // Clearing the flag and re-enabling the view are both needed before another code
                // can be requested.
                isTiming=false;
                tv_auth_get_sms_text.setText(getString(R.string.get_sms_mark));
                tv_auth_get_sms_text.setEnabled(true);
            }
        };

        tv_bind_phone_btn.getPaint().setFakeBoldText(true);  //加粗


        // Only edits to the code field restyle the button. A 6-character code with an 11-character
        // phone highlights it. Any code shorter than 6 resets it. An emptied field leaves the last
        // style in place.
        input_code_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() == 6&&input_phone_text.getText().toString().length()==11) {
                        tv_bind_phone_btn.setBackgroundResource(R.drawable.shape_white_bg_blue);
                        tv_bind_phone_btn.setTextColor(Rt.getColor(R.color.white));
                    }
                    if (s.length() < 6) {
                        tv_bind_phone_btn.setBackgroundResource(R.drawable.shape_white_bg);
                        tv_bind_phone_btn.setTextColor(Rt.getColor(R.color.black));
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bind_ok:
                phone = input_phone_text.getText().toString();
                smscode = input_code_text.getText().toString();

                // Checks run in order: empty phone, then pattern mismatch, then empty code. The
                // first failure shows its message and stops.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(Rt.getString(R.string.error_mobile_empty));
                    return;
                } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtil.showShort(Rt.getString(R.string.error_mobile_error));
                    return;
                } else if (TextUtils.isEmpty(smscode)) {
                    ToastUtil.showShort(Rt.getString(R.string.input_sms_password));
                    return;
                }
                // Submission goes straight to the combined login call, with no loading dialog
                // shown.
                BindPhoneLogin();
                break;
            case R.id.tv_auth_get_sms:
                // Blocks a second request while the countdown runs; the label is also disabled
                // then.
                if (isTiming) return;
                phone = input_phone_text.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShort(Rt.getString(R.string.input_phone_num));
                    return;
                }
                if (!phone.matches(Constant.ZHENGZE_PHONE)) {
                    ToastUtil.showShort(Rt.getString(R.string.error_mobile_error));
                    return;
                } else {
                    VerifyApi();
                }
                break;
            default:
        }
    }

    /**
     * Binds the number with bindMobile and, only on success, continues with BindPhoneLogin. It
     * hides a loading dialog that it does not show itself.
     */
    public void BindPhone() {
        Api_Auth.ins().bindMobile(TAG, phone, smscode, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean hasMore) {
                hideLoadingDialog();
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    BindPhoneLogin();
                } else {
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }

    /**
     * Sends phone, code and the launch extras in one request and routes on the reply code. Codes
     * 111, 112, 113 and 114 still store the session, then open a setup step instead of the main
     * screen. Any other code shows the server message and keeps this screen open.
     */
    public void BindPhoneLogin() {
        //绑定手机和微信
        Api_Auth.ins().wxLogin(TAG, phone, smscode, unioned, name, sex, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean hasMore) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("weixin");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    // Runs after saveUserId because the push alias reads the user id back from
                    // UserManager.
                    BindServiceUid();
                    MainActivity.start(BindPhoneActivity.this);
                    finish();
                } else if (code == 111) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("weixin");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    SetInputActivity.start(BindPhoneActivity.this);
                    finish();
                } else if (code == 112) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("weixin");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    ChoiceMarkActivity.start(BindPhoneActivity.this,sex);
                    finish();
                } else if (code==114){//信息完善
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    MineAuthActivity.start(BindPhoneActivity.this);
                    finish();
                } else if (code == 113) {//视频认证
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("phone");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    VideoAuthActivity.start(BindPhoneActivity.this);
                    finish();
                } else {
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }
    /**
     * Registers the stored user id as a push alias of type uid; the callback ignores the result.
     */
    private void BindServiceUid() {
        mPushAgent.setAlias(UserManager.ins().getUserId(), "uid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }

    /**
     * Shows the loading dialog before the request; each reply branch hides it. The literal "4" is
     * sent unchanged as the first request argument.
     */
    private void VerifyApi() {
        showLoadingDialog();
        Api_Auth.ins().getBindPhoneCode(TAG, "4",phone, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int total, boolean hasMore) {
                hideLoadingDialog();
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    // The label is disabled, the flag set and the timer started only on success,
                    // so a failed request can be retried at once.
                    tv_auth_get_sms_text.setEnabled(false);
                    isTiming=true;
                    timer.start();
                    ToastUtil.showShort("短信验证码发送成功");
               }else {
                    ToastUtil.showShort(msg);
                }
                return false;
            }
        });
    }

    /**
     * super is never called, so back never closes this screen on its own. When logged in it does
     * nothing. Otherwise the first press shows the exit hint and a quick second press ends all
     * activities.
     */
    @Override
    public void onBackPressed() {
        if (!UserManager.ins().isLogin()){
            if (ClickUtil.isExitDoubleClick()){
                MobclickAgent.onKillProcess(BindPhoneActivity.this);
                ActivityUtils.finishAllActivities();
            }else {
                ToastUtil.showShort(R.string.app_exit);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The views are assigned in bindView, so the null checks cover a pause that comes before
        // binding.
        if (input_phone_text!=null){
            SoftKeyboardUtil.hideSoftKeyboard(input_phone_text);
        }
        if (input_code_text!=null){
            SoftKeyboardUtil.hideSoftKeyboard(input_code_text);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the label after the activity is gone.
        if (timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
