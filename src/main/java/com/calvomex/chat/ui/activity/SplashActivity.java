/*
 * Launch screen that uses a stored consent flag to decide whether to show the consent dialog or go
 * straight to a token login. After consent it loads the user info, closes if it is not the root of
 * its task, asks for the phone permission, and calls tokenLogin whether the permission is granted
 * or refused. tokenLogin saves the returned login and picks the next page from the server's result
 * code. The many string fields hold extras passed in through start, which are copied on to
 * MainActivity when markintent is one of four values.
 */
package com.calvomex.chat.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.helper.PreferenceHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.Messages;
import com.calvomex.chat.model.User;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.utils.ChatSpanUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.utils.StatusBarUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.json.JSONObject;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity implements ChatSpanUtils.OnUserClickListener {

    /**
     * Serializable extra stored under the key message and forwarded to MainActivity unchanged.
     */
    private Messages mMessages;
    /**
     * Passed to Api_Auth as the first argument of the token login request.
     */
    protected final String TAG = getClass().getSimpleName();
    private AlertDialog showFirstDialog;
    /**
     * True only when the stored preference equals isfirst, a value written only by the dialog's
     * accept button. Any other stored value, or none, shows the dialog.
     */
    private boolean isFirst = false;
    private PushAgent mPushAgent;
    /**
     * These fields mirror the extras written by start. Most of them are only carried through to
     * MainActivity in the notification branch of tokenLogin.
     */
    private long uid;
    private String nuid;
    private String name;
    private String avatar;
    private String relationLevel;
    private String tempReleation;
    private String tempRealName;
    private String tempMark;
    private String markintent;
    private String orderId;
    private String token;
    private String tempPrice;
    private String takeMark;
    private String tempOtherId;
    private String fromuid;
    private long systime;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtil = StatusBarUtils.with(this);
        statusBarUtil.init();
        statusBarUtil.setStatusTextColor(true, this);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_splash2;
    }


    public static void start(Context context, long uid, String nuid, String name, String avatar, String relationLevel
            , int tempReleation, int tempRealName, String tempMark, String markintent, Messages mMessages
            , String orderId, String token, String tempPrice, String takeMark, String tempOtherId, String fromuid, long systime) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nuid", nuid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("relationLevel", relationLevel);
        // The two ints are turned into strings here because getIntentValue reads releation and
        // realname with getStringExtra, which returns null for an int extra. For example, 3 is
        // stored as "3".
        intent.putExtra("releation", "" + tempReleation);
        intent.putExtra("realname", "" + tempRealName);
        intent.putExtra("mark", tempMark);
        intent.putExtra("markintent", markintent);
        intent.putExtra("message", mMessages);
        intent.putExtra("id", orderId);
        intent.putExtra("token", token);
        intent.putExtra("price", tempPrice);
        // takeMark goes under the key tempMark while tempMark goes under mark. getIntentValue
        // reads them back crosswise in the same way, so the values land in the matching fields.
        intent.putExtra("tempMark", takeMark);
        intent.putExtra("otherUid", tempOtherId);
        intent.putExtra("fromuid", fromuid);
        intent.putExtra("systime", systime);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (null != intent) {
            // A missing long extra defaults to 0, and a missing string extra to null.
            uid = intent.getLongExtra("uid", 0);
            nuid = intent.getStringExtra("nuid");
            name = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            relationLevel = intent.getStringExtra("relationLevel");
            tempReleation = intent.getStringExtra("releation");
            tempRealName = intent.getStringExtra("realname");
            tempMark = intent.getStringExtra("mark");
            markintent = intent.getStringExtra("markintent");
            mMessages = (Messages) intent.getSerializableExtra("message");
            orderId = intent.getStringExtra("id");
            token = intent.getStringExtra("token");
            tempPrice = intent.getStringExtra("price");
            takeMark = intent.getStringExtra("tempMark");
            tempOtherId = intent.getStringExtra("otherUid");
            fromuid = intent.getStringExtra("fromuid");
            systime = intent.getLongExtra("systime", 0);

        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Set on the shared ChatSpanUtils instance and cleared in onDestroy, so the shared
        // instance does not keep pointing at this activity after it is gone.
        ChatSpanUtils.ins().setOnUserClickListener(this);
        mPushAgent = PushAgent.getInstance(this);
        //如果是第一个进入则弹窗提示下面的内容
        String keyIsFirst = PreferenceHelper.ins().getString("key_is_first", "");
        // Compared against the literal written by the accept button. The decline button writes a
        // different value, so a user who declined sees the dialog again on the next launch.
        if ("isfirst".equals(keyIsFirst)) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        if (isFirst) {
            UserManager.ins().loadUserInfo(() -> {
                // If this activity is not the first one in its task, the splash just closes
                // instead of logging in again.
                if (!isTaskRoot()) {
                    finish();
                    return;
                }
                // Both the granted and the refused callbacks run tokenLogin, so the login does not
                // depend on the permission result.
                PermissionHelper.ins().requestPhone(() -> {
                    tokenLogin();
                }, () -> {
                    tokenLogin();
                });

            });
        } else {
            showFirstDialog();
        }
    }
    private void tokenLogin() {
        Api_Auth.ins().tokenLogin(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int errorNo, String errorMsg, int id, boolean isCache) {
                // Every branch except -1 leaves this screen. On -1 a toast is shown and the splash
                // stays open.
                if (errorNo == HttpResponseCode.HTTP_SUCCESS) {
                    // These four markintent values take the longer path that forwards the launch
                    // extras. Any other value, including null, opens MainActivity plainly.
                    if ("xttz".equals(markintent) || "lttz".equals(markintent) || "yytz".equals(markintent) || "sptz".equals(markintent)) {
                        UserManager.ins().saveToken(response.optString("loginToken"));
                        UserManager.ins().saveUserId(response.optString("id"));
                        UserManager.ins().saveLoginSource("token");
                        User user = JSON.parseObject(response.toString(), User.class);
                        UserManager.ins().saveUserInfo(user);
                        // Called only after the user id is saved, because BindServiceUid reads the
                        // id back from UserManager.
                        BindServiceUid();
                        //启动主activity
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this, MainActivity.class);
                        intent.putExtra("uid", uid);
                        // nuid is taken from the user that was just saved rather than from the
                        // incoming extra, and mark is replaced by a fixed value.
                        intent.putExtra("nuid", UserManager.ins().getLoginUser().getNuid());
                        intent.putExtra("name", name);
                        intent.putExtra("avatar", avatar);
                        intent.putExtra("relationLevel", relationLevel);
                        intent.putExtra("releation", tempReleation);
                        intent.putExtra("realname", tempRealName);
                        intent.putExtra("mark", "Msmsg");
                        intent.putExtra("markintent", markintent);
                        intent.putExtra("message", mMessages);
                        intent.putExtra("id", orderId);
                        intent.putExtra("token", token);
                        intent.putExtra("price", tempPrice);
                        intent.putExtra("tempMark", takeMark);
                        intent.putExtra("otherUid", tempOtherId);
                        intent.putExtra("fromuid", fromuid);
                        intent.putExtra("systime", systime);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        UserManager.ins().saveToken(response.optString("loginToken"));
                        UserManager.ins().saveUserId(response.optString("id"));
                        UserManager.ins().saveLoginSource("token");
                        User user = JSON.parseObject(response.toString(), User.class);

                        UserManager.ins().saveUserInfo(user);
                        BindServiceUid();
                        MainActivity.start(SplashActivity.this);
                        finish();
                    }
                } else if (errorNo == 111) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("token");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    SetInputActivity.start(SplashActivity.this);
                    finish();
                } else if(errorNo == 112) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("token");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    ChoiceMarkActivity.start(SplashActivity.this, user.getSex() + "");
                    finish();
                } else if(errorNo == 114) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("token");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    MineAuthActivity.start(SplashActivity.this);
                    finish();
                } else if(errorNo == 113) {
                    UserManager.ins().saveToken(response.optString("loginToken"));
                    UserManager.ins().saveUserId(response.optString("id"));
                    UserManager.ins().saveLoginSource("token");
                    User user = JSON.parseObject(response.toString(), User.class);
                    UserManager.ins().saveUserInfo(user);
                    VideoAuthActivity.start(SplashActivity.this);
                    finish();
                } else if (errorNo == 104 || errorNo == 103 || errorNo == 105) {  //跳到登录页
                    PhoneLoginActivity.start(SplashActivity.this);
                    finish();
                } else if (errorNo == -1) {
                    ToastUtil.showShort("请检查网络");
                } else {
                    // Any other code leaves the stored login as it was and opens MainActivity
                    // through initSplashPage.
                    initSplashPage();
                }
                return false;
            }
        });
    }

    private void showFirstDialog() {
        View view = getLayoutInflater().inflate(R.layout.show_toast_dailog, null);
        showFirstDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        showFirstDialog.show();
        // Touches outside the dialog do not close it.
        showFirstDialog.setCanceledOnTouchOutside(false);
        Window window = showFirstDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed size of 265 by 348 dp, converted to pixels for this screen. At a density of
            // 2.0 that is 530 by 696 px.
            params.width = DensityUtils.dp2px(this, 265);
            params.height = DensityUtils.dp2px(this, 348);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
        TextView msgOne = view.findViewById(R.id.tv_toast_msg_one);
        // Needed so that link spans in the first message react to taps.
        msgOne.setMovementMethod(LinkMovementMethod.getInstance());
        TextView msgTwo = view.findViewById(R.id.tv_toast_msg_two);
        msgOne.setText(UserManager.ins().getToastOne());
        msgTwo.setText(UserManager.ins().getToastTwo());
        TextView btnNo = view.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline stores a value other than isfirst and closes the splash, so the next
                // launch shows the dialog again.
                PreferenceHelper.ins().put("key_is_first", "no");
                showFirstDialog.dismiss();
                finish();
            }
        });
        TextView btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent value is saved before the fast-tap check, so even a tap that the
                // check drops has already stored it.
                PreferenceHelper.ins().put("key_is_first", "isfirst");
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                showFirstDialog.dismiss();
                // Same sequence as the already-consented path in bindView.
                UserManager.ins().loadUserInfo(() -> {
                    if (!isTaskRoot()) {
                        finish();
                        return;
                    }
                    PermissionHelper.ins().requestPhone(() -> {
                        tokenLogin();
                    }, () -> {
                        tokenLogin();
                    });
                });
            }
        });
    }

    private void BindServiceUid() {
        // Registers the stored user id as the push alias of type uid. The callback ignores the
        // result.
        mPushAgent.setAlias(UserManager.ins().getUserId(), "uid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {

            }
        });
    }

    private void initSplashPage() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // REORDER_TO_FRONT moves a MainActivity already in the task to the front instead of
        // creating a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Called right after startActivity so the zoom animations replace the default transition.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        finish();
    }

    @Override
    public void onUserClick(String id) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Id 1 opens the agreement page and id 2 the privacy page. Any other id does nothing.
        if (id.equals("1")) {
            H5Activity.start(SplashActivity.this, "用户协议", "https://m.app.example/userAgreement.html");

        } else if (id.equals("2")) {
            H5Activity.start(SplashActivity.this, "用户隐私政策", "https://m.app.example/privacypolicy.html");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window does not outlive the activity.
        if (showFirstDialog != null) {
            showFirstDialog.dismiss();
        }
        ChatSpanUtils.ins().setOnUserClickListener(null);
        super.onDestroy();
    }
}
