package com.calvomex.basenet.download;

import com.calvomex.basenet.download.db.DownLoadEntity;

/**
 * @description:下载回调
 */

public interface DownLoadBackListener {

    /**
     * 下载前
     */
    void onStart(double totalCount);

    /**
     * 正在下载
     */
    void onDownLoading(double progress);

    /**
     * 任务已取消
     */
    void onCancel();

    /**
     * 下载成功
     */
    void onCompleted(DownLoadEntity mDownloadEntity);

    /**
     * 下载失败
     */
    void onError(DownLoadEntity entity, Throwable e);
}
