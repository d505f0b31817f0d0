/*
 * Shows the general-settings screen: it shows the cache size and app version name, and sends taps
 * to the agreement web pages, the account-cancellation page, a cache wipe or a server version
 * check. bindView wires each row to onClick and fills the cache and version text. onClick picks an
 * action by view id; the version row calls checkVerson, whose callback compares the installed
 * version code with the server's and may open one of two update dialogs. The back ripple closes
 * the screen through onComplete, and quick repeat taps are dropped through ClickUtil on every row
 * except cache clearing.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.DataCleanManager;
import com.calvomex.chat.helper.NoUpdateManager;
import com.calvomex.chat.helper.UpdateManager;
import com.calvomex.chat.server.api.Api_Index;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

import org.json.JSONObject;

/**
 * 通用
 *
 */
public class CommonActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    /**
     * Opens this screen with no extras; getIntentValue reads none.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        context.startActivity(intent);
    }

    private RelativeLayout version_layout;
    private TextView version;
    private RelativeLayout clean_size_layout;//清除缓存
    private TextView bg_size;
    private RelativeLayout zhuxiao_layou;

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Runs before the content view is set, so the screen-switch and status-bar setup act on
        // the window first.
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils= StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tvTilte= (TextView) mRootView.findViewById(R.id.tv_title);
        tvTilte.setText("通用设置");
        ((RippleView)findViewById(R.id.ripple_back)).setOnRippleCompleteListener(this);
        clean_size_layout = (RelativeLayout) findViewById(R.id.clean_size_layout);
        clean_size_layout.setOnClickListener(this);
        findViewById(R.id.tv_userAgreementUrl).setOnClickListener(this);
        findViewById(R.id.tv_privacyAgreementUrl).setOnClickListener(this);
        bg_size = (TextView) findViewById(R.id.bg_size);

        zhuxiao_layou = (RelativeLayout) findViewById(R.id.zhuxiao_layou);
        zhuxiao_layou.setOnClickListener(this);
        version_layout = (RelativeLayout) findViewById(R.id.version_layout);
        version_layout.setOnClickListener(this);
        //获取缓存大小
        String cache = "0(MB)";
        // The label starts at "0(MB)", so if reading the cache size throws, the exception is
        // swallowed and the label still shows that default.
        try {
            cache = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {

        }
        bg_size.setText(cache);
        version = (TextView) findViewById(R.id.version);
        version.setOnClickListener(this);
        // Shows the version name, e.g. 版本号1.2.0, while checkVerson compares the numeric version
        // code instead.
        version.setText("版本号" + AppUtils.getAppVersionName());
    }


    @Override
    public int getContentLayout() {
        return R.layout.common_layout;
    }

    @Override
    public void onClick(View v) {
        // The web-page, cancellation and version rows each pass the fast-double-click guard first;
        // a second tap inside the guard window returns without opening another page or request.
        switch (v.getId()) {
            case R.id.tv_privacyAgreementUrl:
                //隐私政策
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                H5Activity.start(this, "用户隐私政策", "https://m.chat-app.example/privacypolicy.html");
                break;
            case R.id.tv_userAgreementUrl:
                //用户协议
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                H5Activity.start(this, "用户协议", "https://m.chat-app.example/userAgreement.html");
                break;

            case R.id.zhuxiao_layou:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                CancelActivity.start(this,"注销账号","https://m.chat-app.example/cancel.html");
                break;
            case R.id.version_layout:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                checkVerson();
                break;
            case R.id.clean_size_layout://清除缓存
                // Clears the app's internal cache, then resets the label to the same "0(MB)" text
                // without measuring again; this row has no double-click guard.
                CleanUtils.cleanInternalCache();
                bg_size.setText("0(MB)");
                break;
        }
    }

    @Override
    public void onComplete(RippleView view) {
        // The guard runs before the id switch, so a quick second ripple on any view is ignored.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
        }
    }

    //检查更新
    private void checkVerson() {
        Api_Index.ins().checkVersion(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int error_code, String error_msg, int most_recent_time, boolean log_uploaded) {
                if (error_code == HttpResponseCode.HTTP_SUCCESS) {

                    // Both codes are made numeric by removing dots and parsing. A server vcode of
                    // "1.2.3" becomes 123, so an installed code of 123 opens no dialog and 122
                    // opens one. Integer.valueOf throws NumberFormatException if vcode is empty or
                    // holds other non-digit characters.
                    String systemcode = AppUtils.getAppVersionCode() + "";
                    int dsjservercode = Integer.valueOf((systemcode.replace(".", "")).trim());
                    int androidservercode = Integer.valueOf((response.optString("vcode").replace(".", "")).trim());
                    //判断更新
                    if (response.optInt("isForced") == 0) {
                        if (dsjservercode < androidservercode) {
                            new NoUpdateManager(CommonActivity.this, response.optString("path"), response.optString("content"), response.optString("vname")).checkUpdateInfo();
                        }
                    } else if (response.optInt("isForced") == 1) {
                        if (dsjservercode < androidservercode) {
                            new UpdateManager(CommonActivity.this, response.optString("path"), response.optString("content"), response.optString("vname")).checkUpdateInfo();
                        }
                    }


                } else if (error_code == 104) {
                    // Error code 104 is handled as "already the latest version" and shows a toast;
                    // other error codes show nothing.
                    ToastUtil.showShort("当前已是最新版本");
                }
                return false;
            }
        });
    }


}
