/*
 * Drives an in-app update. checkUpdateInfo shows a non-cancelable notice with the text and version
 * from the constructor, and its button opens a progress dialog and starts DownloadApkUtil. A
 * handler then polls the byte counts that the download listener writes into fileSoFar and
 * fileTotleSize. The poll redraws the percent and megabytes in mcommonDialog every 200 ms until
 * the download ends, then asks mHandler to close that dialog. A failed download stops the poll and
 * reopens the notice.
 */
package com.calvomex.chat.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;

import java.util.Locale;

public class UpdateManager {
    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    private static final int DOWN_OVER = 2;

    private ProgressBar mProgress;
    private CommonDialog mcommonDialog = null;
    private Context mContext;//上下文
    private int progress;
    private String apkUrl;
    /**
     * Built with the no-argument Handler constructor, so it and mProgressHandler run on the Looper
     * of the thread that creates this object.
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

            }
        }
    };

    /**
     * Package-visible counters that the download listener writes and mProgressHandler reads. Both
     * start at zero before any progress arrives.
     */
    long fileSoFar;
    long fileTotleSize;
    private String message;
    private String lastVersion;
    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no total yet, a zero placeholder is shown instead of dividing by zero.
            if (fileTotleSize == 0) {
                mcommonDialog.setProgressText("0.0%" + " (" + "0.00M/" + "0.00M)");
                mcommonDialog.showProgressText();
                mcommonDialog.showProgress();
            } else {
                mcommonDialog.showProgressText();
                // For example, 5242880 of 10485760 bytes gives "50.0% (5.00M/10.00M)" and a bar
                // value of 50.
                mcommonDialog.setProgressText(format1((float) fileSoFar / fileTotleSize * 100) + "%" + " (" + format2(fileSoFar / 1024f / 1024f) + "M/" + format2((fileTotleSize / 1024f / 1024f)) + "M)");
                Log.e("222222", (int) (Float.valueOf(String.format(Locale.US, "%.2f", (float) fileSoFar / fileTotleSize * 100)) * 100) + "");
                mcommonDialog.setProgress((int) ((float) fileSoFar / fileTotleSize * 100));
            }
            // 未下载完成时继续轮询进度,下载完成关闭下载框
            if (fileTotleSize > fileSoFar || fileSoFar + fileTotleSize == 0) {
                mProgressHandler.sendEmptyMessageDelayed(100, 200);
            } else {
                mHandler.sendEmptyMessage(DOWN_OVER);
            }
        }
    };

    /**
     * String.format is called without a Locale, so the decimal separator follows the device's
     * default locale.
     */
    public static String format1(float currentProgress) {
        return String.format("%.1f", currentProgress).toString();
    }

    public static String format2(float currentProgress) {
        return String.format("%.2f", currentProgress).toString();
    }

    public UpdateManager(Context context, String appUrl, String title, String lastVersion) {
        this.mContext = context;
        this.apkUrl = appUrl;
        this.message = title;
        this.lastVersion = lastVersion;
    }

    /**
     * 检测软件更新
     */
    public void checkUpdateInfo() {
        showNoticeDialog();
    }

    private void showNoticeDialog() {
        final CommonDialog commonDialog = new CommonDialog(mContext);//弹出提示框
        commonDialog.show();
        commonDialog.setUpdateMessage(message);//内容
        commonDialog.setUpdateVersion(lastVersion);//版本号
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        // The dialog ignores back presses and outside taps, so this button is the way forward. The
        // notice is dismissed after the download dialog opens.
        commonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadDialog();//立即下载按钮
                commonDialog.dismiss();
            }
        });
    }





    private void showDownloadDialog() {
        mcommonDialog = new CommonDialog(mContext);//更新中提示的弹框
        mcommonDialog.show();
        mProgress = mcommonDialog.getmProgressBar();//获取进度条
        mcommonDialog.showProgress();//显示进度条
        mcommonDialog.goneTv_message();
        mcommonDialog.setlayouttext("应用更新下载中，请稍后...");//设置提示内容
        mcommonDialog.goneUpdateVersion();
        mcommonDialog.goneokbtn();//下载中不允许下载
        mcommonDialog.setCancelable(false);
        mcommonDialog.setCanceledOnTouchOutside(false);
        mcommonDialog.setBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mcommonDialog.dismiss();
            }
        });
        download();
    }

    /**
     * 下载apk文件
     */
    public void download() {
        DownloadApkUtil downloadApkUtil = new DownloadApkUtil(mContext);
        //参数url是下载地址
        downloadApkUtil.downloadAPK(apkUrl);
        // The callbacks only store the counters and touch no views; drawing is left to
        // mProgressHandler.
        downloadApkUtil.setOnProgressListener(new DownloadApkUtil.OnProgressListener() {
            @Override
            public void onProgress(long fileSoFar, long fileTotleSize) {
                UpdateManager.this.fileSoFar = fileSoFar;
                UpdateManager.this.fileTotleSize = fileTotleSize;
            }

            @Override
            public void onFailed() {
                // The update is required: the notice comes back so the download can be tried again.
                mProgressHandler.removeMessages(100);
                mcommonDialog.dismiss();
                ToastUtil.showShort("下载失败，请稍后重试");
                showNoticeDialog();
            }
        });
        // Starts the poll. Message 100 is the one mProgressHandler reschedules and onFailed
        // removes.
        mProgressHandler.sendEmptyMessage(100);
    }
}
