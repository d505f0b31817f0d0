/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads files
 * folder, under a name stamped with the current time. It then queries that download's row every
 * POLL_INTERVAL milliseconds on the main thread. Each query reports progress once the total size
 * is known. Success opens the installer; failure or a missing row calls onFailed; any other status
 * schedules another query. Only the id from the latest downloadAPK call is queried.
 */
package com.calvomex.chat.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * 用系统DownloadManager下载新版本安装包,下载中报告进度,下载完成后打开安装界面,下载失败时报告失败
 */
public class DownloadApkUtil {

    private static final long POLL_INTERVAL = 200;

    private final Context mContext;
    private final DownloadManager mDownloadManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDownloadId;
    private OnProgressListener mOnProgressListener;

    public DownloadApkUtil(Context context) {
        // The application Context is kept so the object does not hold an activity. That is also
        // why the install intent needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void downloadAPK(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "update_" + System.currentTimeMillis() + ".apk");
        mDownloadId = mDownloadManager.enqueue(request);
        // The first query runs after one interval, and each query schedules the next itself.
        mHandler.postDelayed(mQueryProgress, POLL_INTERVAL);
    }

    private final Runnable mQueryProgress = new Runnable() {
        @Override
        public void run() {
            // Stays -1 when the row is missing, for example after the download was removed, which
            // leads to the failure branch.
            int status = -1;
            try (Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId))) {
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // DownloadManager reports the total as -1 until it is known, so progress
                    // starts only once the size arrives.
                    if (mOnProgressListener != null && total > 0) {
                        mOnProgressListener.onProgress(soFar, total);
                    }
                }
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                installApk();
            } else if (status != DownloadManager.STATUS_FAILED && status != -1) {
                mHandler.postDelayed(this, POLL_INTERVAL);
            } else if (mOnProgressListener != null) {
                mOnProgressListener.onFailed();
            }
        }
    };

    private void installApk() {
        Uri uri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
        // Without a URI the installer is not opened, and onFailed is not called either.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a non-activity Context, and the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    public interface OnProgressListener {
        void onProgress(long soFarBytes, long totalBytes);

        /** The download failed or was removed. */
        void onFailed();
    }
}
