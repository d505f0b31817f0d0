/*
 * Adds no behaviour to WebView: both constructors pass straight to the superclass, so code and XML
 * inflation create it like a plain WebView.
 */
package com.calvomex.baselibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that APIJSInterface is attached to.
 */
public class LSWebView extends WebView {

    public LSWebView(Context context) {
        super(context);
    }

    public LSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
