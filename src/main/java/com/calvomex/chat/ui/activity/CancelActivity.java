/*
 * Shows the account-deletion terms page in a WebView with a title and a consent checkbox. The
 * delete button sends the cancel request only while the box is checked, and logs out on success.
 * Links on the same host as the starting page stay inside the WebView; other links go to an
 * outside handler.
 */
package com.calvomex.chat.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.api.Api_Auth;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.utils.JavaScriptInterface;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

/**
 * 注销账号
 */

public class CancelActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {
    /**
     * Intent keys used by start; bindView reads the url extra by the same literal string.
     */
    static final String URL = "url";
    static final String TITLE = "title";

    private TextView zhuxiao_btn;
    private CheckBox yy_check;
    private WebView mWebView;
    /**
     * Starts empty and is replaced by the url extra in bindView; isPageHost compares every clicked
     * link against it.
     */
    private String web_url = "";

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CancelActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_cancel_h5;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // 一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView title = mRootView.findViewById(R.id.tv_title);
        // A missing title extra gives null, which clears the title text.
        title.setText(getIntent().getStringExtra(TITLE));
        RippleView ripple_back = (RippleView) findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(this);
        zhuxiao_btn = (TextView) findViewById(R.id.zhuxiao_btn);
        yy_check = (CheckBox) findViewById(R.id.yy_check);
        zhuxiao_btn.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.webview);
        // Clearing the cache on every open makes the terms page load fresh.
        mWebView.clearCache(true);

        String userAgent = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(userAgent + ";app/renyu");//设置UA
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavaScriptInterface to the page's scripts under the global name android.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setBackgroundColor(Rt.getColor(R.color.transparent));
        web_url = getIntent().getStringExtra("url");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPageHost(url)) {
                    mWebView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // With no app to handle the link, the tap is dropped and only the stack
                        // trace is printed.
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        //Loading url
        mWebView.loadUrl(web_url);
    }

    /**
     * Matches when the starting page has a host, the target has the same host ignoring case, and
     * the target scheme is http or https. For example, an https link to the same host in upper
     * case matches, while a mailto link or a link to another host does not.
     */
    private boolean isPageHost(String url) {
        if (url == null || web_url == null) {
            return false;
        }
        Uri base = Uri.parse(web_url);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuxiao_btn:
                // The unchecked box stops the request with a prompt; nothing is sent.
                if (!yy_check.isChecked()) {
                    ToastUtil.showShort("请阅读注销协议并勾选");
                    return;
                } else {
                    CancelLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success UserManager.logout takes over; on failure nothing is shown and the screen stays.
     */
    private void CancelLayout() {
        Api_Auth.ins().accountCancel(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int code, String msg, int total, boolean hasMore) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    UserManager.ins().logout(CancelActivity.this);
                }
                return false;
            }
        });
    }

    @Override
    public void onComplete(RippleView view) {
        // The ripple back button behaves exactly like the system back key.
        switch (view.getId()) {
            case R.id.ripple_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
