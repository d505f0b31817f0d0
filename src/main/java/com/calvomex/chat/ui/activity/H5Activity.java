/*
 * Shows a web page in an in-app WebView under a title bar. start packs a title and a URL. bindView
 * configures the WebView with JavaScript, an "AndroidFunction" bridge, zoom and a wide viewport;
 * it shows the help button only for one specific title and then loads the URL. Links on the same
 * host as the start URL load in place, other links are handed to an external app through
 * ACTION_VIEW, and each finished page can replace the title with the document's own title. The
 * help ripple opens a tip dialog that is built once and then reused.
 */
package com.calvomex.chat.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.dialog.LoadingDialog;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.ui.dialog.TipDialog;
import com.calvomex.chat.utils.JavaScriptInterface;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

public class H5Activity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    private TextView h5_title;
    private RippleView ripple_back;
    private RippleView zi_xun_intent;

    private WebView mWebView;

    /**
     * Start URL. Its host decides whether a clicked link stays in the WebView or opens outside.
     */
    private String web_url = "";

    private LoadingDialog loadingDialog;

    private TipDialog tipDialog;

    static final String TITLE = "title";
    static final String URL = "url";

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils instance = StatusBarUtils.with(this);
        instance.init();
        instance.setStatusTextColor(true, this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_h5;
    }

    @Override
    public void bindView(Bundle bundle) {
        zi_xun_intent = (RippleView) findViewById(R.id.zixun);
        ripple_back = (RippleView) findViewById(R.id.ripple_set_back);
        mWebView = findViewById(R.id.webview);
        // Passing true also clears the disk cache, so the first load fetches fresh content.
        mWebView.clearCache(true);
        h5_title = findViewById(R.id.h5_title_sub);

        String userAgentString = mWebView.getSettings().getUserAgentString();

        // Pages receive the default user agent followed by this fixed app suffix.
        mWebView.getSettings().setUserAgentString(userAgentString + ";app/renyu");

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call JavaScriptInterface methods through the global name
        // AndroidFunction.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "AndroidFunction");
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setBackgroundColor(Rt.getColor(R.color.transparent));

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);

        ripple_back.setOnRippleCompleteListener(this);
        zi_xun_intent.setOnRippleCompleteListener(this);
        web_url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);
        // The help button appears only when the title exactly equals this string; any other title
        // hides it.
        if (title.equals("帮助与咨询")) {
            zi_xun_intent.setVisibility(View.VISIBLE);
        } else {
            zi_xun_intent.setVisibility(View.GONE);
        }

        h5_title.setText(title);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                Uri target = Uri.parse(s);
                // If the start URL is null or has no host, host is null and every link is opened
                // externally.
                String host = web_url == null ? null : Uri.parse(web_url).getHost();
                // The host comparison ignores case, so links differing only in letter case stay in
                // the WebView. A link to any other host, or with no host, goes to ACTION_VIEW.
                if (host != null && host.equalsIgnoreCase(target.getHost())) {
                    mWebView.loadUrl(s);
                } else {
                    try {
                        // If no installed app can open the link, it is dropped and the current
                        // page stays.
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }
                // Returning true stops the WebView's own navigation. Same-host links load only
                // through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A null or empty document title keeps the title passed in through start.
                if (mWebView.getTitle() != null && mWebView.getTitle().length() > 0) {
                    h5_title.setText(mWebView.getTitle());
                }
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves key events unhandled here, so the back key goes to the
                // activity rather than the WebView's history.
                return false;
            }
        });
        mWebView.loadUrl(web_url);

    }


    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                // Back leaves the activity, whatever page the WebView is on.
                onBackPressed();
                break;
            case R.id.zixun:
                showHelp();
                break;
        }
    }

    public void showHelp() {
        // The dialog is created only on the first tap; later taps reuse it and set its title and
        // button again before showing it.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);

        tipDialog.setPromptTitle("客服QQ：123456789");
        tipDialog.setButton1("确定", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View v, TipDialog dialog) {
                dialog.dismiss();

            }
        });
        tipDialog.show();
        // Set after show, so the dialog can be closed only with its button.
        tipDialog.setCancelable(false);
    }

}
