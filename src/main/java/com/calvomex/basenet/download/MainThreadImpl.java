/*
 * Eagerly created singleton that queues runnables on a Handler bound to the main looper, so they
 * run on the UI thread.
 */
package com.calvomex.basenet.download;

import android.os.Handler;
import android.os.Looper;

public class MainThreadImpl implements IMainThread {
    private static MainThreadImpl sMMainThreadImpl = new MainThreadImpl();
    private Handler mHandler;

    private MainThreadImpl() {
        mHandler = new Handler(Looper.getMainLooper());

    }

    public static MainThreadImpl getMainThread() {
        return sMMainThreadImpl;
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
