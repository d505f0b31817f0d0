package com.calvomex.basenet.download;

import com.calvomex.basenet.download.db.DownLoadEntity;

/**
 * @description:下载任务回调
 */

public interface DownLoadTaskListener {

    /**
     * 下载前(创建线程)
     */
    void onStart();

    /**
     * 任务已取消(更新重新下载)
     */
    void onCancel(DownLoadEntity mDownLoadEntity);

    /**
     * 下载成功
     */
    void onCompleted(DownLoadEntity mDownLoadEntity);

    /**
     * 下载失败
     */
    void onError(DownLoadEntity mDownLoadEntity, Throwable e);

    /**
     * 下载中
     */
    void onDownLoading(long byteRead);//已下载的文件大小
}
