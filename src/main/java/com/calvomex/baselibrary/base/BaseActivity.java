package com.calvomex.baselibrary.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvomex.baselibrary.dialog.LoadingDialog;
import com.calvomex.baselibrary.manager.AppManager;

/**
 * Screen base: onCreate runs onBeforeSetContentLayout, inflates getContentLayout() into mRootView
 * (none when it is 0), then getIntentValue and bindView, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected View mRootView;
    private LoadingDialog mLoadingDialog;

    public abstract int getContentLayout();

    public abstract void bindView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.ins().addActivity(this);
        // Window features must be requested before setContentView.
        onBeforeSetContentLayout();
        if (getContentLayout() != 0) {
            mRootView = getLayoutInflater().inflate(getContentLayout(), null);
            setContentView(mRootView);
        }
        getIntentValue();
        bindView(savedInstanceState);
    }

    /**
     * Runs before the content view is set: window features, flags, status bar.
     */
    protected void onBeforeSetContentLayout() {
    }

    /**
     * Reads the intent extras into fields before bindView.
     */
    protected void getIntentValue() {
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        AppManager.ins().removeActivity(this);
        super.onDestroy();
    }
}
