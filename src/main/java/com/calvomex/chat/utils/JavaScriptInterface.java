package com.calvomex.chat.utils;

import android.app.Activity;

/**
 * The object a web screen hands to its WebView for the page's script, bound to the screen that
 * shows the page.
 */
public class JavaScriptInterface {

    private Activity activity;

    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }
}
