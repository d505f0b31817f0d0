/*
 * Displays a web page in an embedded WebView under a title bar, with the title and URL taken from
 * the "title" and "url" extras that start puts in. JavaScript is enabled, followed links load
 * inside the same WebView, and a progress bar stays visible until loading reaches 100. The back
 * ripple leaves through onBackPressed.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.widget.RippleView;

public class IncroduceActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {


    private RippleView ripple_back, share_back;
    private String web_url = "";
    /**
     * Extra keys shared by start and bindView; both must use the same names.
     */
    static final String URL = "url";
    static final String TITLE = "title";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView h5_title;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, IncroduceActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_back = findViewById(R.id.ripple_letter_back);
        ripple_back.setOnRippleCompleteListener(this);

        mWebView = findViewById(R.id.webview);
        h5_title = findViewById(R.id.h5_title_sub);

        web_url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);
        h5_title.setText(title);

        mProgressBar =  findViewById(R.id.web_progressbar);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient()  {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // Visibility is updated on every progress callback, so each new page load shows
                // the bar again until it reaches 100.
                if(newProgress!=100){
                    mProgressBar.setVisibility(View.VISIBLE);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // The page loads last, after both clients are set, so its progress and link handling go
        // through them.
        mWebView.loadUrl(web_url);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_letter_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_webview;
    }
}
