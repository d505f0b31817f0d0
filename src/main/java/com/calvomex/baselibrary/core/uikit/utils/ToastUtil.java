/*
 * Both showShort overloads wrap the toast in a Runnable and hand it to runOnMain. That runs it
 * inline on the main thread, or posts it to a main-looper Handler from any other thread.
 */
package com.calvomex.baselibrary.core.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from any thread, shown on the main thread with the application context.
 */
public class ToastUtil {

    /**
     * Bound to the main looper once, at class load, so posts from any thread run on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShort(final CharSequence text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShort(final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
