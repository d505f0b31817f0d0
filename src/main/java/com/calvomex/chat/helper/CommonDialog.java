/*
 * Shows an update prompt built from the dialog_update layout, with a message, a version line, OK
 * and cancel buttons, a progress bar and progress text. Its views are looked up in onCreate, which
 * Android runs on the first show(), so every setter and visibility method here needs the dialog
 * shown first. The OK button runs the listener from setBtnOnClick or setBtnOkClick, and setCancel
 * falls back to this class's onClick, which only dismisses.
 */
package com.calvomex.chat.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvomex.chat.R;

/**
 * apk下载更新对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener{

    /**
     * Kept so that setCancel can re-attach the caller's OK handler; while it is null, setCancel
     * wires OK to dismiss instead.
     */
    private View.OnClickListener btnOnClick;
    private View.OnClickListener btnCancelOnClick;
    private TextView tv_message, tv_update_version, dialog_ok, dialog_cancel, dialog_text;
    TextView contentlayout;
    private ProgressBar mProgressBar;//下载进度条
    Context context;
    private Boolean bool;
    private TextView mTvProgressBar;//下载进度条文字

    /**
     * Stores the handler and attaches it at once, so a later setCancel keeps it rather than
     * replacing it with dismiss.
     */
    public void setBtnOnClick(View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        dialog_ok.setOnClickListener(btnOnClick);
    }

    public void setBtnOkClick(String name,View.OnClickListener btnOnClick) {
        this.btnOnClick = btnOnClick;
        this.dialog_ok.setText(name);
        dialog_ok.setOnClickListener(btnOnClick);
    }

    public CommonDialog(Context context) {
        //参数为Dialog的样式
        super(context, R.style.SundayDialogs);
        this.context = context;
        bool = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        init();
    }

    /**
     * 初始化View
     */
    void init() {
        dialog_ok = (TextView) findViewById(R.id.tv_update_upgrade);
        dialog_cancel = (TextView) findViewById(R.id.tv_no_update);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_down);
        tv_message = (TextView) findViewById(R.id.tv_update_content);
        tv_update_version = (TextView) findViewById(R.id.tv_version);
        contentlayout = (TextView) findViewById(R.id.contentlayout);
        // This reads the same id as tv_message, so the update message and the progress text are
        // one view: setProgressText overwrites the message, and goneTv_message also hides the
        // progress text.
        mTvProgressBar = (TextView) findViewById(R.id.tv_update_content);
    }

    /**
     * 取消按钮文字
     */
    public void setDialog_cancel_text(String dialog_cancel_text) {
        this.dialog_cancel.setText(dialog_cancel_text);
    }

    /**
     * 确认按钮文字
     */
    public void setDialog_ok_text(String dialog_ok_text) {
        this.dialog_ok.setText(dialog_ok_text);
    }


    /**
     * 取消按钮，确认按钮，按钮点击事件
     */
    public void setCancel(Boolean buflag, String dialog_ok_text) {
        // When buflag is true, the cancel button is shown and dismisses through onClick; when
        // false, it is hidden and keeps whatever listener it had.
        if (buflag) {
            dialog_cancel.setVisibility(View.VISIBLE);
            dialog_cancel.setOnClickListener(this);
        } else {
            dialog_cancel.setVisibility(View.GONE);
        }
        if (btnOnClick != null) {
            dialog_ok.setOnClickListener(btnOnClick);
        } else {
            dialog_ok.setOnClickListener(this);
        }
    }

    public void setUpdateMessage(String message) {
        tv_message.setVisibility(View.VISIBLE);
        tv_message.setText(message);
    }

    public void goneTv_message() {
        tv_message.setVisibility(View.GONE);
    }

    public void setlayouttext(String layouttext) {
        contentlayout.setText(layouttext);
    }

    public void setUpdateVersion(String versionName) {
        tv_update_version.setVisibility(View.VISIBLE);
        // Prefixes the label, so "2.3" is shown as "最新版本: V2.3".
        tv_update_version.setText("最新版本: V" + versionName);
    }

    public void goneUpdateVersion() {
        tv_update_version.setVisibility(View.GONE);
    }

    public void goneokbtn() {
        dialog_ok.setVisibility(View.GONE);
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }
    public void showProgressText() {
        mTvProgressBar.setVisibility(View.VISIBLE);
    }
    public void setProgressText(String s){
        mTvProgressBar.setText(s);
    }
    public void setProgress(int progress) {
        // Passed straight to ProgressBar, which clamps the value into the bar's range.
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onClick(View view) {
        // Guards dismiss so that a click arriving after the dialog has closed does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

}
