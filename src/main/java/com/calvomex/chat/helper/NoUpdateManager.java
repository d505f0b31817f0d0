/*
 * Runs an in-app update. A first NoCommonDialog shows the message and version, and its OK button
 * opens a second, non-cancelable dialog and starts the APK download through DownloadApkUtil. The
 * download listener writes byte counts into fileSoFar and fileTotleSize, and mProgressHandler
 * polls them every 200 ms to redraw the percent and megabytes. DOWN_OVER on mHandler closes the
 * download dialog when the download ends or fails. Both handlers use the no-argument Handler
 * constructor, so the manager must be created on a thread that has a Looper.
 */
package com.calvomex.chat.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;

/**
 * 应用升级管理
 */
public class NoUpdateManager {

    private Context mContext;

    //新版本下载路径
    private String apkUrl;
    //更新消息
    private String message;
    //进度条
    private ProgressBar mProgress;

    //最新版本号
    private String lastVersion;
    //自定义dialog
    private NoCommonDialog mcommonDialog = null;


    //已下载多大
    long fileSoFar;
    //总大小
    long fileTotleSize;

    public NoUpdateManager(Context context, String apkUrl, String message, String lastVersion) {
        this.mContext = context;
        this.apkUrl = apkUrl;
        this.message = message;
        this.lastVersion = lastVersion;
    }

    /**
     * 检查更新
     */
    public void checkUpdateInfo() {

        showNoticeDialog();
    }

    private void showNoticeDialog() {
        // A local dialog, since only its own listeners need it; the download dialog is kept in
        // mcommonDialog so the handlers can reach it.
        final NoCommonDialog commonDialog = new NoCommonDialog(mContext);
        commonDialog.show();
        commonDialog.setUpdateMessage(message);
        commonDialog.setUpdateVersion(lastVersion);
        commonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDialog();
               commonDialog.dismiss();
            }
        });
        commonDialog.setBtnCancelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }
    private void showDownloadDialog() {
        mcommonDialog = new NoCommonDialog(mContext);
        mcommonDialog.show();
        // The bar is fetched after show(), because onCreate binds it only then.
        mProgress = mcommonDialog.getmProgressBar();
        mcommonDialog.showProgress();
        mcommonDialog.goneTv_message();
        mcommonDialog.setlayouttext("应用更新下载中，请稍后...");
        mcommonDialog.goneUpdateVersion();
        mcommonDialog.goneokbtn();
        mcommonDialog.setCancelable(false);
        mcommonDialog.setCanceledOnTouchOutside(false);
        mcommonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcommonDialog.dismiss();
            }
        });

        // 下载文件
        download();

    }

    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;

    private int progress;



    /**
     * DOWN_OVER dismisses the download dialog, whether the poll saw completion or onFailed
     * reported an error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    mcommonDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (fileTotleSize == 0) {//总大小未知时避免除以零
                mcommonDialog.setProgressText("0.0" + "%" + " (0.00M/0.00M)");
                mcommonDialog.showProgressText();
                mcommonDialog.showProgress();
            } else {
                mcommonDialog.showProgressText();
                // Example: 5242880 of 10485760 bytes gives "50.0% (5.00M/10.00M)". The bar gets
                // the percent truncated to int, so 49.96 becomes 49.
                mcommonDialog.setProgressText(format1((float) fileSoFar / fileTotleSize * 100) + "%" + " (" + format2(fileSoFar / 1024f / 1024f) + "M/" + format2(fileTotleSize / 1024f / 1024f) + "M)");
                mcommonDialog.setProgress((int) ((float) fileSoFar / fileTotleSize * 100));
            }
            // Keeps polling while bytes remain or while nothing has been reported. Once fileSoFar
            // reaches a nonzero total, polling stops and the download dialog is dismissed.
            if (fileTotleSize > fileSoFar || (fileSoFar + fileTotleSize) == 0) {
                // Message 100 is the poll token; onFailed removes pending messages by this same
                // what value to stop the loop.
                mProgressHandler.sendEmptyMessageDelayed(100, 200);
            } else {
                mHandler.sendEmptyMessage(DOWN_OVER);
            }
        }
    };
    public static String format1(float value) {
        // Rounds to one decimal, so 49.96 prints as "50.0" while the bar shows 49.
        return String.format("%.1f", value).toString();
    }

    public static String format2(float value) {
        return String.format("%.2f", value).toString();
    }

    /**
     * Starts the download and registers a listener that records byte counts, and on a failed
     * download stops the polling and closes the dialog. It then triggers the first poll immediately.
     */
    public void download() {
        DownloadApkUtil util = new DownloadApkUtil(mContext);
        util.downloadAPK(apkUrl);
        util.setOnProgressListener(new DownloadApkUtil.OnProgressListener() {
            @Override
            public void onProgress(long soFarBytes, long totleBytes) {
                // These two fields are the only link between the download and the UI; each poll
                // reads whatever was last written here.
                fileSoFar = soFarBytes;
                fileTotleSize = totleBytes;
            }

            @Override
            public void onFailed() {
                mProgressHandler.removeMessages(100);
                mHandler.sendEmptyMessage(DOWN_OVER);
                ToastUtil.showShort("下载失败，请稍后重试");
            }
        });
        // The first poll runs at once; until the listener reports, both counts are zero and the
        // zero-size branch shows 0.0%.
        mProgressHandler.sendEmptyMessage(100);
    }
}
