/*
 * Bridges page JavaScript to native code: scripts in a WebView can call the annotated
 * androidRecharge method, which forwards codes 1 and 2 as string tags to one optional listener.
 */
package com.calvomex.baselibrary.view;

import android.webkit.JavascriptInterface;

/**
 * JavaScript 函数调用
 */
public class APIJSInterface {

    public static final String JS_FUNCTION_NAME = "weiqu";

    public interface OnTagClickListener {
        void tagClick(String type);
    }

    /**
     * 关联的WebView
     */
    private LSWebView webView;
    /**
     * Holds at most one listener; each call to the setter replaces it, and null turns forwarding
     * off.
     */
    private OnTagClickListener tagClickListener;

    public APIJSInterface(LSWebView webView) {
        this.webView = webView;
    }



    /**
     * 目标为1或2时，将其作为标签传给监听器，其他值忽略
     * @param destination 目标类型
     * @param data 数据报文，未使用
     */
    @JavascriptInterface
    public void androidRecharge(int destination, final String data) {
        switch (destination) {
            case 1:
                // Each case checks for null because the listener may be set after construction or
                // never set.
                if (tagClickListener != null)
                    tagClickListener.tagClick("1");
                break;
            case 2:
                if (tagClickListener != null)
                    tagClickListener.tagClick("2");
                break;
            default:break;
        }
    }


    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

}
